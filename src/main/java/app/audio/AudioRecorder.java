/*
 * Records microphone audio to an AAC MPEG-4 file through a single shared MediaRecorder, reporting
 * status changes, elapsed ticks and the finished file path to a RecordListener. startRecording
 * builds the output path from the directory and an id, then prepares and starts both the recorder
 * and a one-second Timer. stop, or the recorder's own max-duration event, tears everything down
 * and hands the path to onFinish. deleteRecording runs the same teardown without onFinish and then
 * removes the file.
 */
package app.audio;

import android.media.MediaRecorder;
import android.text.TextUtils;

import app.media.callback.RecordListener;
import app.util2.AppUtils;
import app.util2.Logger;

import java.io.File;
import java.io.IOException;
import java.util.Timer;

public class AudioRecorder {

    public static final String TAG = "AudioLiteManager";
    public static volatile AudioRecorder instance;
    // 0 initialized, 1 recording, 2 stopped, 3 error
    public int status = 2;
    public MediaRecorder recorder;
    public RecordListener statusListener;
    public boolean recording = false;
    public String directory = CacheDirManager.getInstance().getRecordDir(); //录音文件保存的路径;
    /**
     * 5 * 60 * 1000 = 300000 ms, so a recording stops by itself after five minutes unless
     * setMaxDuration is called before startRecording.
     */
    public int maxDuration = 5 * 60 * 1000;
    public RecordProgressTask progressTask;
    public Timer progressTimer;
    /**
     * Counts Timer ticks, not measured time. The first tick fires immediately, so three seconds
     * in, the listener has seen 1, 2, 3 and 4. It is reset to 0 on both start and stop.
     */
    public long elapsed = 0;
    public String outputFile;

    private void startProgressTimer() {
        if (progressTask == null) {
            elapsed = 0;
            progressTimer = new Timer();
            progressTask = new RecordProgressTask();
            progressTimer.schedule(progressTask, 0, 1000);
        }
    }

    private void stopProgressTimer() {
        if (null != progressTask) {
            progressTask.cancel();
            progressTask = null;
        }
        if (null != progressTimer) {
            progressTimer.cancel();
            progressTimer = null;
        }
        elapsed = 0;
    }

    public class RecordProgressTask extends java.util.TimerTask {  //WARN:in Timer thread
        @Override
        public void run() {//WARN:in Timer thread
            elapsed++;
            if (null != statusListener) {
                statusListener.onRecordProgress(elapsed);
            }
        }
    }

    public AudioRecorder() {

    }
     public static AudioRecorder getInstance() {
        synchronized (AudioRecorder.class) {
            if (null == instance) {
                instance = new AudioRecorder();
            }
            return instance;
        }
    }

    public void release() {
        stop();
        statusListener = null;
        outputFile = null;
    }


    /**
     * With no recorder present, nothing happens, not even callbacks. If recorder.stop throws, the
     * recorder is still released. The finally block always reports status 2 and calls onFinish
     * with the path, whether or not usable audio was written.
     */
    public void stop() {
        if (null != recorder) {
            try {
                recorder.stop();
                recorder.reset();
                recorder.release();

            } catch (RuntimeException e) {
                e.printStackTrace();
                recorder.release();
            } finally {
                stopProgressTimer();
                recorder = null;
                recording = false;
                status = 2;
                if (null != statusListener) {
                    statusListener.onStatus(status);
                    statusListener.onFinish(outputFile);
                }
            }

        }
    }

    public AudioRecorder setStatusListener(RecordListener statusListener) {
        this.statusListener = statusListener;
        return instance;
    }


    /**
     * Returns at once while a recorder exists, so only one recording runs at a time.
     */
    public void startRecording(final int id) {
        if (null != recorder) return;
        recorder = new MediaRecorder();
        outputFile = AppUtils.getInstance().getRecordFilePath(directory, id);
        Logger.info(TAG, "outFile:" + outputFile);
        recorder.setOutputFile(outputFile);
        recorder.setMaxDuration(maxDuration);
        recorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
            @Override
            public void onInfo(MediaRecorder mr, int what, int extra) {
                // The identity check ignores events from a recorder that has since been replaced.
                if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED && mr == recorder) {
                    stop();
                }
            }
        });
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            // Sampling rate of 8000 Hz.
            recorder.setAudioSamplingRate(8000);
            status = 0;
            if (null != statusListener) {
                statusListener.onStatus(status);
            }
            recorder.prepare();
            status = 1;
            if (null != statusListener) {
                statusListener.onStatus(status);
            }
            // IOException and RuntimeException from setup, prepare or start are caught below.
            startProgressTimer();
            recording = true;
            recorder.start();

        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            status = 3;
            if (null != statusListener) {
                statusListener.onStatus(status);
            }
            stop();
        }

    }

    public boolean isRecording() {
        return recording;
    }

    public AudioRecorder setDirectory(String directory) {
        this.directory = directory;
        return instance;
    }


    public AudioRecorder setMaxDuration(int maxDuration) {
        this.maxDuration = maxDuration;
        return instance;
    }

    /**
     * 停止录音并删除录音文件，同 deleteRecording
     */
    public void cancelRecord() {
        deleteRecording();
    }

    /**
     * Tears down the same way stop does but sends no onFinish. The file is deleted after status 2
     * is reported, and outputFile keeps its value until release.
     */
    public void deleteRecording() {
        if (null != recorder) {
            try {

                recorder.stop();
                recorder.reset();
                recorder.release();

            } catch (RuntimeException e) {
                e.printStackTrace();
                recorder.release();
            } finally {
                stopProgressTimer();
                recorder = null;
                recording = false;
                status = 2;
                if (null != statusListener) {
                    statusListener.onStatus(status);
                }
                if (!TextUtils.isEmpty(outputFile)) {
                    File file = new File(outputFile);
                    if (file.exists()) {
                        file.delete();
                    }

                }

            }

        }
    }

    public int getStatus() {
        return status;
    }
}
