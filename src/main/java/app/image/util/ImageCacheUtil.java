/*
 * Groups the helpers for images passed between apps and held in the app's cache directory.
 * getSharedImageUri copies the first image of a share intent into a randomly named ".png" file
 * under the context's cache directory and returns a file URI for it. clearImageCache removes
 * image-typed files from a directory, so it also removes those copies. loadBitmap decodes any
 * content URI through the content resolver. Name generation draws on the shared nameGenerator,
 * whose character buffer is overwritten on every copy.
 */
package app.image.util;

import kotlin.text.StringsKt;

import kotlin.io.CloseableKt;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;

public final class ImageCacheUtil {
    public static final ImageCacheUtil INSTANCE = new ImageCacheUtil();
    /**
     * Mask 7 sets all three default bits (1|2|4), so names are 21 characters drawn from the 62
     * alphanumerics by a SecureRandom. The length 0 and the two nulls are ignored.
     */
    public static final RandomStringGenerator nameGenerator = new RandomStringGenerator(0, null, null, 7);

    // Deletes the image files directly inside the given directory.
    public final void clearImageCache(File cacheDir) {
        try {
            // listFiles returns null when the path is not a readable directory, and an empty
            // directory yields an empty array. In both cases nothing is deleted.
            File[] files = cacheDir.listFiles();
            if (files != null && files.length != 0) {
                for (File file : files) {
                    if (file.isFile()) {
                        String path = file.getPath();
                        // The type is guessed from the file name's extension alone. For example,
                        // "x.png" gives "image/png" and is deleted, while a file with no known
                        // extension gives null and is kept. Subdirectories are never entered.
                        String guessContentTypeFromName = URLConnection.guessContentTypeFromName(path);
                        if (guessContentTypeFromName != null && StringsKt.startsWith(guessContentTypeFromName, "image", false)) {
                            // Leftover of a removed log call; the message is never null.
                            if (("削除 : " + file) == null) {
                                try {
                                    throw new IllegalArgumentException("MessageがNULL".toString());
                                } catch (Exception e) {
                                    e.getMessage();
                                }
                            }
                            // The boolean result of delete is ignored, so a file that cannot be
                            // removed is skipped without notice.
                            file.delete();
                            continue;
                        }
                    }
                    if (("スキップ : " + file) == null) {
                        try {
                            throw new IllegalArgumentException("MessageがNULL".toString());
                        } catch (Exception e) {
                            e.getMessage();
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any exception ends the pass early. Files deleted before it stay deleted and the rest
            // are left in place.
            if (("ファイルの削除に失敗 : " + cacheDir) == null) {
                try {
                    throw new IllegalArgumentException("MessageがNULL".toString());
                } catch (Exception e1) {
                    e1.getMessage();
                }
            }
            if (e.getMessage() == null) {
                try {
                    throw new IllegalArgumentException("MessageがNULL".toString());
                } catch (Exception e1) {
                    e1.getMessage();
                }
            }
        }
    }

    // Copies the first shared image into a new cache file and returns the file's URI, or null.
    public final Uri getSharedImageUri(Context context, Intent intent) {
        Uri fromFile;
        // Only an intent whose MIME type starts with "image/" is handled. A null intent, a missing
        // type or a type such as "text/plain" returns null.
        if (!(intent == null || intent.getType() == null || !intent.getType().startsWith("image/"))) {
            ClipData clipData = intent.getClipData();
            if (clipData != null) {
                // Fill the generator's buffer with random symbols for the file name
                RandomStringGenerator generator = nameGenerator;
                // Each slot gets a random index into symbols, and the String is built from the
                // buffer right after, before the next call overwrites it.
                int length = generator.buffer.length;
                for (int i = 0; i < length; i++) {
                    char[] buffer = generator.buffer;
                    char[] symbols = generator.symbols;
                    buffer[i] = symbols[generator.random.nextInt(symbols.length)];
                }
                // The name always ends in ".png" whatever the source format, so clearImageCache
                // later recognises the file as an image.
                File file = new File(context.getCacheDir(), new String(generator.buffer) + ".png");
                // A failure to create the file is only printed. The FileOutputStream below then
                // creates the file or fails on its own.
                if (!file.exists()) {
                    try {
                        File parentFile = file.getParentFile();
                        if (parentFile != null) {
                            parentFile.mkdirs();
                        }
                        file.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // Leftover of a removed log call; the message is never null.
                if (("一時保存用のランダムなファイル名のファイルを作成 = " + file.getAbsolutePath()) == null) {
                    try {
                        throw new IllegalArgumentException("MessageがNULL".toString());
                    } catch (Exception e) {
                        e.getMessage();
                    }
                }
                boolean copied = false;
                // Only the first ClipData item is used. When its URI is null, null is returned and
                // the empty cache file is left for clearImageCache to remove.
                Uri uri = clipData.getItemAt(0).getUri();
                if (uri != null) {
                    try {
                        InputStream openInputStream = context.getContentResolver().openInputStream(uri);
                        FileOutputStream outputStream = new FileOutputStream(file);
                        if (openInputStream != null) {
                            try {
                                // Bytes are streamed through an 8 KiB buffer until read returns
                                // -1, so large images are never held in memory whole.
                                byte[] bArr = new byte[8192];
                                while (true) {
                                    int read = openInputStream.read(bArr);
                                    if (read < 0) {
                                        break;
                                    }
                                    outputStream.write(bArr, 0, read);
                                }
                            } catch (Throwable th) {
                                try {
                                    throw th;
                                } finally {
                                    // On a read or write error both streams are closed before the
                                    // error reaches the outer catch, so copied stays false.
                                    outputStream.close();
                                    CloseableKt.closeFinally(openInputStream, th);
                                }
                            }
                            CloseableKt.closeFinally(openInputStream, null);
                            outputStream.close();
                            openInputStream.close();
                        } else {
                            outputStream.close();
                        }
                        copied = true;
                    } catch (Exception e2) {
                        if (e2.getMessage() == null) {
                            try {
                                throw new IllegalArgumentException("MessageがNULL".toString());
                            } catch (Exception e3) {
                                e3.getMessage();
                            }
                        }
                    }
                }
                if (copied) {
                    return Uri.fromFile(file);
                }
                return null;
            }
        }
        fromFile = null;
        return fromFile;
    }

    /**
     * Opens the URI read-only and decodes it. The result is null when the context is null, when
     * the resolver gives no descriptor, or when BitmapFactory cannot decode the data.
     */
    public final Bitmap loadBitmap(Context context, Uri uri) {
        try {
            Bitmap bitmapResult = null;
            if (context != null) {
                ParcelFileDescriptor openFileDescriptor = context.getContentResolver().openFileDescriptor(uri, "r");
                if (openFileDescriptor != null) {
                    try {
                        bitmapResult = BitmapFactory.decodeFileDescriptor(openFileDescriptor.getFileDescriptor());
                    } catch (Throwable th) {
                        try {
                            throw th;
                        } finally {
                            // The descriptor is closed with the pending error attached before that
                            // error propagates.
                            CloseableKt.closeFinally(openFileDescriptor, th);
                        }
                    }
                } else {
                    bitmapResult = null;
                }
                CloseableKt.closeFinally(openFileDescriptor, null);
            }
            return bitmapResult;
        } catch (Throwable t) {
            // Checked exceptions such as FileNotFoundException from openFileDescriptor reach the
            // caller unchanged even though none is declared.
            throw sneakyThrow(t);
        }
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable is thrown as-is. The
        // RuntimeException return type only lets callers write "throw sneakyThrow(t)".
        throw (T) thrown;
    }
}
