package cn.ixririo.bpm.lib.utils.downtime;

/**
 * What a {@link DownTimer} reports: the time left at each second, then the end.
 */
public interface DownTimerListener {

    void onTick(long millisUntilFinished);

    void onFinish();
}
