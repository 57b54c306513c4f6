// Stand-in for Tingyun/NetworkBench's NBSBitmapFactoryInstrumentation, written for this project:
// plain BitmapFactory calls.
package com.networkbench.agent.impl.instrumentation;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class NBSBitmapFactoryInstrumentation {
    private NBSBitmapFactoryInstrumentation() {
    }

    public static Bitmap decodeByteArray(byte[] data, int offset, int length, BitmapFactory.Options options) {
        return BitmapFactory.decodeByteArray(data, offset, length, options);
    }

    public static Bitmap decodeFile(String path, BitmapFactory.Options options) {
        return BitmapFactory.decodeFile(path, options);
    }

    public static Bitmap decodeResource(Resources res, int id, BitmapFactory.Options options) {
        return BitmapFactory.decodeResource(res, id, options);
    }
}
