// Part of the TarsosDSP stand-in (library not served): the YIN pitch estimator, written from the
// method's description. For lags tau < W/2 of a window of W samples:
//   1. difference d(tau) = sum_{j<W/2} (x[j] - x[j+tau])^2, computed as e(0) + e(tau) - 2 r(tau)
//      with r the cross-correlation of the window's first half with the window (radix-2 FFT) and
//      e(tau) the energy of x[tau .. tau+W/2) (prefix sums);
//   2. cumulative mean normalised difference d'(0) = 1, d'(tau) = d(tau) * tau / sum_{k=1..tau} d(k);
//   3. absolute threshold: the first tau >= 2 with d'(tau) < 0.20, followed down to its local minimum;
//      none means no pitch;
//   4. parabolic interpolation of d' around that tau; pitch = sampleRate / tau, probability = 1 - d'(tau).
package be.tarsos.dsp.pitch;

final class Yin {

    static final double THRESHOLD = 0.20;

    private final float sampleRate;
    private int fftSize;
    private double[] cosTable;
    private double[] sinTable;

    Yin(float sampleRate) {
        this.sampleRate = sampleRate;
    }

    PitchDetectionResult getPitch(float[] x, int n) {
        int half = n / 2;
        if (half < 4) {
            return new PitchDetectionResult(-1f, 0f, false);
        }
        double[] d = differenceFft(x, n, half);

        double[] cmnd = new double[half];
        cmnd[0] = 1;
        double runningSum = 0;
        for (int tau = 1; tau < half; tau++) {
            runningSum += d[tau];
            cmnd[tau] = runningSum <= 0 ? 1 : d[tau] * tau / runningSum;
        }

        int tau = -1;
        for (int t = 2; t < half; t++) {
            if (cmnd[t] < THRESHOLD) {
                while (t + 1 < half && cmnd[t + 1] < cmnd[t]) {
                    t++;
                }
                tau = t;
                break;
            }
        }
        if (tau < 0) {
            return new PitchDetectionResult(-1f, 0f, false);
        }
        double betterTau = interpolate(cmnd, tau);
        float pitch = (float) (sampleRate / betterTau);
        float probability = (float) Math.max(0, Math.min(1, 1 - cmnd[tau]));
        return new PitchDetectionResult(pitch, probability, true);
    }

    private static double interpolate(double[] c, int tau) {
        if (tau < 1 || tau + 1 >= c.length) {
            return tau;
        }
        double s0 = c[tau - 1];
        double s1 = c[tau];
        double s2 = c[tau + 1];
        double denominator = s0 - 2 * s1 + s2;
        if (Math.abs(denominator) < 1e-12) {
            return tau;
        }
        double shift = 0.5 * (s0 - s2) / denominator;
        return Math.abs(shift) <= 1 ? tau + shift : tau;
    }

    private double[] differenceFft(float[] x, int n, int half) {
        int size = 1;
        while (size < n) {
            size <<= 1;
        }
        prepare(size);
        double[] aRe = new double[size];
        double[] aIm = new double[size];
        double[] bRe = new double[size];
        double[] bIm = new double[size];
        for (int i = 0; i < n; i++) {
            aRe[i] = x[i];
        }
        for (int i = 0; i < half; i++) {
            bRe[i] = x[i];
        }
        fft(aRe, aIm, false);
        fft(bRe, bIm, false);
        // A * conj(B), inverse: r(tau) = sum_j x[j + tau] * x[j] for j < half (no wrap since tau < half)
        for (int i = 0; i < size; i++) {
            double re = aRe[i] * bRe[i] + aIm[i] * bIm[i];
            double im = aIm[i] * bRe[i] - aRe[i] * bIm[i];
            aRe[i] = re;
            aIm[i] = im;
        }
        fft(aRe, aIm, true);

        double[] squares = new double[n + 1];
        for (int i = 0; i < n; i++) {
            squares[i + 1] = squares[i] + (double) x[i] * x[i];
        }
        double e0 = squares[half];
        double[] d = new double[half];
        for (int tau = 1; tau < half; tau++) {
            double r = aRe[tau] / size;
            double eTau = squares[tau + half] - squares[tau];
            d[tau] = Math.max(0, e0 + eTau - 2 * r);
        }
        return d;
    }

    private void prepare(int size) {
        if (size == fftSize) {
            return;
        }
        fftSize = size;
        cosTable = new double[size / 2];
        sinTable = new double[size / 2];
        for (int i = 0; i < size / 2; i++) {
            cosTable[i] = Math.cos(2 * Math.PI * i / size);
            sinTable[i] = Math.sin(2 * Math.PI * i / size);
        }
    }

    // In-place iterative radix-2 FFT; inverse is unscaled (callers divide by the size).
    private void fft(double[] re, double[] im, boolean inverse) {
        int n = re.length;
        for (int i = 1, j = 0; i < n; i++) {
            int bit = n >> 1;
            for (; (j & bit) != 0; bit >>= 1) {
                j ^= bit;
            }
            j ^= bit;
            if (i < j) {
                double t = re[i];
                re[i] = re[j];
                re[j] = t;
                t = im[i];
                im[i] = im[j];
                im[j] = t;
            }
        }
        for (int len = 2; len <= n; len <<= 1) {
            int step = n / len;
            for (int start = 0; start < n; start += len) {
                for (int k = 0; k < len / 2; k++) {
                    double wr = cosTable[k * step];
                    double wi = inverse ? sinTable[k * step] : -sinTable[k * step];
                    int a = start + k;
                    int b = a + len / 2;
                    double tr = re[b] * wr - im[b] * wi;
                    double ti = re[b] * wi + im[b] * wr;
                    re[b] = re[a] - tr;
                    im[b] = im[a] - ti;
                    re[a] += tr;
                    im[a] += ti;
                }
            }
        }
    }
}
