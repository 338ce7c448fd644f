/*
 * Wraps an Android Bitmap so it can pass through Java serialization, which Bitmap does not support
 * itself. The private writeObject and readObject hooks replace default field handling with a
 * length-prefixed PNG byte stream.
 */
package it.tellemex.dornero.model.iot;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class BitmapDataObject implements Serializable {

    private Bitmap currentImage;

    public BitmapDataObject(Bitmap currentImage) {
        this.currentImage = currentImage;
    }

    public Bitmap getCurrentImage() {
        return currentImage;
    }

    /**
     * Called by ObjectOutputStream. Writes an int byte count and then the PNG bytes, and writes
     * nothing at all when currentImage is null. PNG is lossless, so the quality argument 100 has
     * no effect.
     */
    private void writeObject(ObjectOutputStream stream) throws IOException {
        if (currentImage != null) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            currentImage.compress(Bitmap.CompressFormat.PNG, 100, baos);
            byte[] b = baos.toByteArray();
            stream.writeInt(b.length);
            stream.write(b);
        }
    }

    private void readObject(ObjectInputStream stream) {
        try {
            int len = stream.readInt();
            byte[] b = new byte[len];
            // read can return fewer bytes than asked for, so the loop keeps reading at the
            // advancing offset until len bytes arrive. For len 1000 and reads of 600 then 400, it
            // ends at offset 1000. On an early end of stream it stops and decodes what it has.
            for (int offset = 0; offset < b.length; ) {
                int bytesRead = stream.read(b, offset, b.length - offset);
                if (bytesRead == -1)
                    break;
                offset += bytesRead;
            }
            // decodeByteArray returns null when the bytes are not a decodable image, so
            // currentImage can still be null after a read.
            this.currentImage = BitmapFactory.decodeByteArray(b, 0, b.length);
        } catch (IOException e) {
            // no image was written; leave currentImage unset
        }
    }
}
