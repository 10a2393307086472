package services.api

/** Where the services the application starts report their events; handed to them by the callbacks. */
interface EventManager
