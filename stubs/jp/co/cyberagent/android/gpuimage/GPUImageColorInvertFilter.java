/*
 * Stand-in for GPUImage's colour-invert filter, painted on the CPU: each colour channel c becomes
 * 255 - c, alpha is kept.
 */
package jp.co.cyberagent.android.gpuimage;

import android.graphics.ColorMatrix;

public class GPUImageColorInvertFilter extends GPUImageFilter {

    @Override
    public ColorMatrix getColorMatrix() {
        return new ColorMatrix(new float[] {
                -1, 0, 0, 0, 255,
                0, -1, 0, 0, 255,
                0, 0, -1, 0, 255,
                0, 0, 0, 1, 0 });
    }
}
