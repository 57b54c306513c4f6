/*
 * Provides float and double arithmetic that first scales each operand by a power of ten from
 * SCALES and truncates it to a long. It also provides outlier-trimmed averages built on that
 * arithmetic. The scale argument indexes SCALES and means that many decimal places; overloads
 * without it use 5. aAverage and averageCol compute a mean, drop values farther from it than the
 * mean absolute deviation, and average the rest with add and div. average does the same trimming
 * with plain float math.
 */
package com.privitra.tuliuapp.util;

import java.math.BigDecimal;

/**
 * 定点精度的浮点运算及去除离群值的平均值计算
 */
public class ACalculator {
    //默认精度
    private static final int DEFAULT_SCALE = 5;
    /**
     * Index i holds 10 to the power i, so a scale outside 0..8 throws
     * ArrayIndexOutOfBoundsException.
     */
    private static final int[] SCALES = {1, 10, 100, 1000, 10000, 100000, 1000000, 10000000, 100000000};

    private ACalculator() {
        //prevent for instantiation;
    }

    /**
     * Returns the internal array itself, so a caller writing into it changes the factors every
     * method uses.
     */
    public static int[] getScales() {
        return SCALES;
    }

    //浮点加法运算
    public static float add(float v1, float v2) {
        return add(v1, v2, DEFAULT_SCALE);
    }

    public static float add(float v1, float v2, int scale) {
        // The cast truncates toward zero. At scale 5, 0.123456f becomes 12345 and 0.000004f
        // becomes 0, so add returns 0.12345.
        long a = (long) (SCALES[scale] * v1);
        long b = (long) (SCALES[scale] * v2);
        return (float) (a + b) / SCALES[scale];
    }

    public static double add(double v1, double v2, int scale) {
        long a = (long) (SCALES[scale] * v1);
        long b = (long) (SCALES[scale] * v2);
        return (double) (a + b) / SCALES[scale];
    }

    //浮点减法运算
    public static float sub(float v1, float v2) {
        return sub(v1, v2, DEFAULT_SCALE);
    }

    public static float sub(float v1, float v2, int scale) {
        long a = (long) (SCALES[scale] * v1);
        long b = (long) (SCALES[scale] * v2);
        return (float) (a - b) / SCALES[scale];
    }

    //浮点乘法运算
    public static float mul(float v1, float v2) {
        return mul(v1, v2, DEFAULT_SCALE);
    }

    public static float mul(float v1, float v2, int scale) {
        long a = (long) (SCALES[scale] * v1);
        long b = (long) (SCALES[scale] * v2);
        BigDecimal ba = BigDecimal.valueOf(a);
        BigDecimal bb = BigDecimal.valueOf(b);
        // Each operand carries one factor of SCALES[scale], so the product is divided by it twice.
        // For example, mul(1.5f, 2f, 1) computes 15 * 20 = 300, then 300 / 10 / 10 = 3.0.
        return ba.multiply(bb).floatValue() / SCALES[scale] / SCALES[scale];
    }

    //浮点除法运算
    public static float div(float v1, float v2) {
        return div(v1, v2, DEFAULT_SCALE);
    }

    //浮点除法运算，提供精度，四舍五入
    public static float div(float v1, float v2, int scale) {
        // Negative scales are rejected with an explicit message here; the add, sub, mul and abs
        // paths fail on the array index instead.
        if (scale < 0) {
            throw new IllegalArgumentException("The scale must be a positive integer or zero");
        }
        long a = (long) (SCALES[scale] * v1);
        long b = (long) (SCALES[scale] * v2);
        BigDecimal ba = BigDecimal.valueOf(a);
        BigDecimal bb = BigDecimal.valueOf(b);
        // The scaling factors cancel in the quotient, which is rounded half-up to scale decimal
        // places: div(1f, 3f, 2) is 100 / 300 = 0.33. A divisor that truncates to 0 makes
        // BigDecimal.divide throw ArithmeticException.
        return ba.divide(bb, scale, BigDecimal.ROUND_HALF_UP).floatValue();
    }

    public static double div(double v1, double v2, int scale) {
        if (scale < 0) {
            throw new IllegalArgumentException("The scale must be a positive integer or zero");
        }
        long a = (long) (SCALES[scale] * v1);
        long b = (long) (SCALES[scale] * v2);
        BigDecimal ba = BigDecimal.valueOf(a);
        BigDecimal bb = BigDecimal.valueOf(b);
        return ba.divide(bb, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    public static float abs(float v) {
        return abs(v, DEFAULT_SCALE);
    }

    public static float abs(float v, int scale) {
        long b = (long) (SCALES[scale] * v);
        // valueOf(b, scale) 已按精度还原数值
        BigDecimal bb = BigDecimal.valueOf(b, scale);
        return bb.abs().floatValue();
    }

    public static float[] aAverage(float[][] arr) {
        return aAverage(arr, DEFAULT_SCALE);
    }

    public static float[] aAverage(float[][] arr, int scale) {
        int outNum = arr.length;
        int inNum = arr[0].length;
        // Only the first row's length is checked, and an empty outer array fails on arr[0] before
        // this check is reached.
        if (inNum != 3) {
            throw new IllegalArgumentException("Sub Array size must be 3.");
        }
        float sumX = 0;
        float sumY = 0;
        float sumZ = 0;
        float sumDeX = 0;
        float sumDeY = 0;
        float sumDeZ = 0;
        int fineCounter = 0;
        float fineSumX = 0;
        float fineSumY = 0;
        float fineSumZ = 0;

        float fineAveX = 0;
        float fineAveY = 0;
        float fineAveZ = 0;

        for (int i = 0; i < outNum; i++) {
            sumX += arr[i][0];
            sumY += arr[i][1];
            sumZ += arr[i][2];
        }
        float aveX = sumX / outNum;
        float aveY = sumY / outNum;
        float aveZ = sumZ / outNum;

        for (int i = 0; i < outNum; i++) {
            sumDeX += Math.abs(arr[i][0] - aveX);
            sumDeY += Math.abs(arr[i][1] - aveY);
            sumDeZ += Math.abs(arr[i][2] - aveZ);
        }
        float aveDeX = sumDeX / outNum;
        float aveDeY = sumDeY / outNum;
        float aveDeZ = sumDeZ / outNum;
        for (int i = 0; i < outNum; i++) {
            float deX = Math.abs(arr[i][0] - aveX);
            float deY = Math.abs(arr[i][1] - aveY);
            float deZ = Math.abs(arr[i][2] - aveZ);
            // A row is kept only if all three coordinates lie within their column's mean absolute
            // deviation, so one outlying axis drops the whole row.
            if (deX <= aveDeX & deY <= aveDeY & deZ <= aveDeZ) {
                fineCounter++;
                fineSumX = add(fineSumX, arr[i][0], scale);
                fineSumY = add(fineSumY, arr[i][1], scale);
                fineSumZ = add(fineSumZ, arr[i][2], scale);
            }
        }
        //进行除法会报错,一般情况下不会有错误
        if (fineCounter != 0) {
            // If no row passes the filter, the result stays 0, 0, 0 and no division is attempted.
            fineAveX = div(fineSumX, fineCounter, scale);
            fineAveY = div(fineSumY, fineCounter, scale);
            fineAveZ = div(fineSumZ, fineCounter, scale);

        }
        float[] rtnValues = new float[3];
        rtnValues[0] = fineAveX;
        rtnValues[1] = fineAveY;
        rtnValues[2] = fineAveZ;

        return rtnValues;
    }

    public static float aAverage(float[] arr) {
        return aAverage(arr, DEFAULT_SCALE);
    }

    public static float aAverage(float[] arr, int scale) {
        int outNum = arr.length;
        float sum = 0;
        float sumDe = 0;
        int fineCounter = 0;
        float fineSum = 0;
        float fineAve = 0;

        for (int i = 0; i < outNum; i++) {
            sum += arr[i];
        }
        float ave = sum / outNum;

        for (int i = 0; i < outNum; i++) {
            sumDe += Math.abs(arr[i] - ave);
        }
        float aveDe = sumDe / outNum;
        // For example, {1, 2, 3, 10} has mean 4 and deviations 3, 2, 1 and 6, giving a mean
        // deviation of 3. So 10 is dropped and the result is (1 + 2 + 3) / 3 = 2.0. An empty array
        // makes the mean NaN, keeps nothing and returns 0.
        for (int i = 0; i < outNum; i++) {
            float deX = Math.abs(arr[i] - ave);
            if (deX <= aveDe) {
                fineCounter++;
                fineSum = add(fineSum, arr[i], scale);
            }
        }
        if (fineCounter != 0) {
            fineAve = div(fineSum, (float) fineCounter, scale);
        }
        return fineAve;
    }

    public static double aAverage(double[] arr) {
        return aAverage(arr, DEFAULT_SCALE);
    }

    public static double aAverage(double[] arr, int scale) {
        int outNum = arr.length;
        double sum = 0;
        double sumDe = 0;
        int fineCounter = 0;
        double fineSum = 0;
        double fineAve = 0;

        for (int i = 0; i < outNum; i++) {
            sum += arr[i];
        }
        double ave = sum / outNum;

        for (int i = 0; i < outNum; i++) {
            sumDe += Math.abs(arr[i] - ave);
        }
        double aveDe = sumDe / outNum;
        for (int i = 0; i < outNum; i++) {
            double deX = Math.abs(arr[i] - ave);
            if (deX <= aveDe) {
                fineCounter++;
                // Uses the double overloads of add and div, so the same truncation to scale
                // decimal places applies at double precision.
                fineSum = add(fineSum, arr[i], scale);
            }
        }
        if (fineCounter != 0) {
            fineAve = div(fineSum, (double) fineCounter, scale);
        }
        return fineAve;
    }

    public static float[] average(float[][] arr) {
        int outNum = arr.length;
        int inNum = arr[0].length;
        if (inNum != 3) {
            throw new IllegalArgumentException("Sub Array size must be 3.");
        }
        float sumX = 0;
        float sumY = 0;
        float sumZ = 0;
        float sumDeX = 0;
        float sumDeY = 0;
        float sumDeZ = 0;
        int fineCounter = 0;
        float fineSumX = 0;
        float fineSumY = 0;
        float fineSumZ = 0;

        float fineAveX = 0;
        float fineAveY = 0;
        float fineAveZ = 0;

        for (int i = 0; i < outNum; i++) {
            sumX += arr[i][0];
            sumY += arr[i][1];
            sumZ += arr[i][2];
        }
        float aveX = sumX / outNum;
        float aveY = sumY / outNum;
        float aveZ = sumZ / outNum;

        for (int i = 0; i < outNum; i++) {
            sumDeX += Math.abs(arr[i][0] - aveX);
            sumDeY += Math.abs(arr[i][1] - aveY);
            sumDeZ += Math.abs(arr[i][2] - aveZ);

        }
        float aveDeX = sumDeX / outNum;
        float aveDeY = sumDeY / outNum;
        float aveDeZ = sumDeZ / outNum;
        for (int i = 0; i < outNum; i++) {
            float deX = Math.abs(arr[i][0] - aveX);
            float deY = Math.abs(arr[i][1] - aveY);
            float deZ = Math.abs(arr[i][2] - aveZ);
            if (deX <= aveDeX & deY <= aveDeY & deZ <= aveDeZ) {
                fineCounter++;
                // Unlike aAverage, the sums and the final division here use plain float arithmetic
                // with no truncation to fixed places.
                fineSumX += arr[i][0];
                fineSumY += arr[i][1];
                fineSumZ += arr[i][2];
            }
        }
        //进行除法会报错,一般情况下不会有错误
        if (fineCounter != 0) {
            fineAveX = fineSumX / fineCounter;
            fineAveY = fineSumY / fineCounter;
            fineAveZ = fineSumZ / fineCounter;

        }
        float[] rtnValues = new float[3];
        rtnValues[0] = fineAveX;
        rtnValues[1] = fineAveY;
        rtnValues[2] = fineAveZ;

        return rtnValues;
    }

    public static float averageCol(float[][] arr, int col) {
        return averageCol(arr,col,DEFAULT_SCALE);
    }

    public static float averageCol(float[][] arr, int col, int scale) {
        int outNum = arr.length;
        int inNum = arr[0].length;
        // The column index is checked only against the first row; a shorter later row fails when
        // it is indexed.
        if (col < 0 || inNum <= col) {
            throw new IllegalArgumentException("Sub Array column index out of boundary.");
        }
        float sumCol = 0;
        float sumDeCol = 0;
        int fineCounter = 0;
        float fineSumCol = 0;
        float fineAveCol = 0;

        for (int i = 0; i < outNum; i++) {
            sumCol += arr[i][col];
        }
        float aveCol = sumCol / outNum;

        for (int i = 0; i < outNum; i++) {
            sumDeCol += Math.abs(arr[i][col] - aveCol);
        }
        float aveDeCol = sumDeCol / outNum;
        for (int i = 0; i < outNum; i++) {
            float deCol = Math.abs(arr[i][col] - aveCol);
            if (deCol <= aveDeCol) {
                fineCounter++;
                fineSumCol = add(fineSumCol, arr[i][col], scale);
            }
        }
        if (fineCounter != 0) {
            // Stays 0 when no value passes the deviation filter, as in the other trimmed averages.
            fineAveCol = div(fineSumCol, (float) fineCounter, scale);
        }
        return fineAveCol;
    }
}
