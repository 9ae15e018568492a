/*
 * Service record UUID used by RfcommSocketFactory for both socket kinds.
 */
package app.bluetooth;

import java.util.UUID;

public final class SppConstants {

    public static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
}
