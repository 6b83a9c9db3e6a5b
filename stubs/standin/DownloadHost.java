/*
 * Stand-in for the host that serves the game's update package (download.example): any path ending in ".apk" is
 * a package whose bytes are worked out from the path, 256 KiB long unless the query names "size". HEAD answers
 * its Content-Length; GET honours "Range: bytes=N-" (or N-M) with 206 and Content-Range.
 */
package standin;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

public final class DownloadHost {
    public static final String HOST = "download.example";
    static final int DEFAULT_SIZE = 256 * 1024;

    private DownloadHost() {
    }

    public static void register() {
        StandInServer.on(HOST, "/*", DownloadHost::serve);
    }

    /** The bytes of the package at a path (the tests compare the downloaded file with them). */
    public static byte[] packageBytes(String path, int size) {
        byte[] bytes = new byte[size];
        try {
            byte[] block = MessageDigest.getInstance("SHA-256").digest(path.getBytes(StandardCharsets.UTF_8));
            for (int i = 0; i < size; i++) bytes[i] = (byte) (block[i % block.length] + i / block.length);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        return bytes;
    }

    public static StandInServer.Reply serve(StandInServer.Request request) {
        if (!request.path.endsWith(".apk")) {
            return new StandInServer.Reply(404, "text/plain", "no package here".getBytes(StandardCharsets.UTF_8));
        }
        String size = request.form().get("size");
        byte[] apk = packageBytes(request.path, size == null ? DEFAULT_SIZE : Integer.parseInt(size));
        String type = "application/vnd.android.package-archive";
        String range = request.header("Range");
        if (range == null || !range.startsWith("bytes=")) {
            return new StandInServer.Reply(200, type, apk).header("Accept-Ranges", "bytes");
        }
        String[] bounds = range.substring(6).split("-", -1);
        // A suffix range such as bytes=-500 fails to parse here and gives 500, whereas HTTP
        // defines it as the last 500 bytes.
        int from = Integer.parseInt(bounds[0]);
        int to = bounds[1].isEmpty() ? apk.length - 1 : Math.min(Integer.parseInt(bounds[1]), apk.length - 1);
        if (from >= apk.length || from > to) {
            return new StandInServer.Reply(416, type, new byte[0]).header("Content-Range", "bytes */" + apk.length);
        }
        return new StandInServer.Reply(206, type, Arrays.copyOfRange(apk, from, to + 1))
                .header("Content-Range", "bytes " + from + "-" + to + "/" + apk.length);
    }
}
