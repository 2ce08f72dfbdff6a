package localserver;

/**
 * Starts the local stand-in server (stubs/localserver) for tests, once per JVM: through the system class loader, since
 * each Robolectric sandbox loads its own copy of the classes. Surefire's settings (pom.xml) make the app's hosts reach it.
 */
public final class TestServers {
    /** Starts it (idempotent, thread-safe); returns LocalServers as the system class loader holds it, to read its state. */
    public static Class<?> start() throws Exception {
        Class<?> servers = ClassLoader.getSystemClassLoader().loadClass("localserver.LocalServers");
        servers.getMethod("start").invoke(null);
        return servers;
    }
}
