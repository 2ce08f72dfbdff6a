package localserver;

/**
 * Starts the local stand-in server (stubs/localserver) for tests, once per JVM: through the system class loader, since
 * each Robolectric sandbox loads its own copy of the classes. The surefire settings in pom.xml make the app's hosts reach it.
 */
public final class TestServers {
    /** Starts it (idempotent, thread-safe) and returns LocalServers as the server's loader holds it, to read what it kept. */
    public static Class<?> start() throws Exception {
        Class<?> servers = ClassLoader.getSystemClassLoader().loadClass("localserver.LocalServers");
        servers.getMethod("start").invoke(null);
        return servers;
    }
}
