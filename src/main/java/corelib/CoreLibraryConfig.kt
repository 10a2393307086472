package corelib

/** Configuration of the core library; the application starts it with the defaults. */
class CoreLibraryConfig
