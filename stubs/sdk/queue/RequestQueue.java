/*
 * Stand-in (stubs/sdk) for a part of the eStat audience measurement SDK, which no registry serves:
 * the SDK's on-disk queue of hits not yet sent, which AppContext keeps.
 */
package queue;

import java.io.File;
import java.io.IOException;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

/**
 * First-in first-out queue kept on disk, one file per entry in the given directory, so requests
 * not yet sent survive a restart. An entry that can't be read throws from peek; the caller removes it.
 */
public class RequestQueue {

    private final File dir;
    private final RandomChecks converter;

    public RequestQueue(File dir, RandomChecks converter) throws IOException {
        if (!dir.isDirectory() && !dir.mkdirs()) throw new IOException("Cannot create " + dir);
        this.dir = dir;
        this.converter = converter;
    }

    private long[] entries() {
        File[] files = dir.listFiles();
        if (files == null) return new long[0];
        long[] ids = new long[files.length];
        int n = 0;
        for (File f : files) {
            try {
                ids[n] = Long.parseLong(f.getName());
                n++;
            } catch (NumberFormatException ignored) {
            }
        }
        ids = Arrays.copyOf(ids, n);
        Arrays.sort(ids);
        return ids;
    }

    public synchronized void add(Object entry) {
        long[] ids = entries();
        File file = new File(dir, String.valueOf(ids.length == 0 ? 1 : ids[ids.length - 1] + 1));
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(converter.toBytes(entry));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public synchronized Object peek() {
        long[] ids = entries();
        if (ids.length == 0) return null;
        try (InputStream in = new FileInputStream(new File(dir, String.valueOf(ids[0])))) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) bytes.write(buf, 0, n);
            return converter.fromBytes(bytes.toByteArray());
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public synchronized void remove() {
        long[] ids = entries();
        if (ids.length > 0) new File(dir, String.valueOf(ids[0])).delete();
    }

    public synchronized int size() {
        return entries().length;
    }
}
