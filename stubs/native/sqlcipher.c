/*
 * Stand-in for SQLCipher's native library (libsqlcipher.so), which only ships for Android devices.
 * The application loads it first thing in onCreate; on the JVM this empty host library lets that
 * load succeed. The SQLCipher classes themselves are stood in by stubs/sdk/net/zetetic, which hand
 * on to Android's own SQLite. build/prepare.sh compiles this file into target/native.
 */
void sqlcipher_stand_in(void) {}
