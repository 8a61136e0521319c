/*
 * Stand-in for GPUImage's filter: GPUImage renders with OpenGL, which this host lacks, so a filter
 * here is the colour matrix that GPUImageView paints with on the CPU. The base filter leaves
 * colours as they are.
 */
package jp.co.cyberagent.android.gpuimage;

import android.graphics.ColorMatrix;

public class GPUImageFilter {

    public ColorMatrix getColorMatrix() {
        return new ColorMatrix();
    }
}
