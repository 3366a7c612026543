// Stand-in for CipherClient, which the cipher.so build plugin generates from hidden keys. It gives
// the mask server stand-in's addresses from the system property "maskServer", by default this machine.
package net.idik.lib.cipher.so;

public class CipherClient {

    public static String getMyPath() {
        return System.getProperty("maskServer", "http://localhost:8085/");
    }

    public static String getImagePath() {
        return getMyPath() + "images/";
    }
}
