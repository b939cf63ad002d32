/*
 * Started by CropFragment's confirm on its task executor. It ends in the host's openResult with
 * the saved path.
 */
package com.jalrevex.math.ui;

import android.graphics.Bitmap;

import com.jalrevex.math.util.ImageUtils;
import com.zyt.common.NamedTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes the bitmap as a JPEG into the image folder off the main thread, then opens the result on
 * the main thread. A failure shows CompressFailedRunnable's toast.
 */
class CompressTask extends NamedTask {

    final CropFragment host;
    private final Bitmap bitmap;
    private final boolean useOcr;

    CompressTask(CropFragment host, Bitmap bitmap, boolean useOcr) {
        super("Compress-Image");
        this.host = host;
        this.bitmap = bitmap;
        this.useOcr = useOcr;
    }

    @Override
    protected void execute() {
        final CameraCallback callback = host.callback;
        // The host names the file, so the OCR flag can shape the name.
        final File file = new File(ImageUtils.getImageDir(), callback.generateFileName(useOcr));
        boolean written;
        try (OutputStream out = new FileOutputStream(file)) {
            // A null bitmap or a failed encode counts as not written, the same as an IOException
            // from opening or closing the stream.
            written = bitmap != null && bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } catch (IOException e) {
            written = false;
        }
        if (!written) {
            host.getActivity().runOnUiThread(new CompressFailedRunnable(this));
            return;
        }
        // The stream is closed by this point, so the result screen finds a complete file.
        host.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callback.openResult(useOcr, file.getPath());
            }
        });
    }
}
