/*
 * Records phone status changes as samples made of an action key and two int extras, keeping a
 * bounded in-memory history that serialize packs into a FlatBuffers block. Two listeners feed it:
 * one for screen, airplane, Wi-Fi, network and location changes, and one for navigation,
 * foreground and scene changes. start/stop and resume/pause share a single registration: the
 * listeners are registered when the recorder goes from neither started nor resumed to either one,
 * and removed only when the last of the two is turned off.
 */
package unnamed;

import com.amap.location.support.AmapContext;
import com.amap.location.support.app.MessageCenter;
import com.amap.location.support.app.MessageCenterListener;
import com.amap.location.support.handler.AmapLooper;
import com.amap.location.support.log.ALLog;
import com.amap.location.support.signal.status.PhoneStatListener;
import com.google.flatbuffers.FlatBufferBuilder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 手机状态数据采集器
 */
public class SignalRecorder extends BaseCollector {

  /**
   * Its size is tripled in the constructor and then caps the samples list.
   */
  public ConfigSource config;

  /**
   * Bounded history: addSample never lets this list grow past config.size, dropping the oldest
   * entry first.
   */
  public List<DataEntry<Long, int[]>> samples = new ArrayList<>();
  public ListBuffer<DataEntry<Long, int[]>> sampleBuffer = new ListBuffer<>();

  public PhoneStatListener phoneStatListener = new PhoneStatListener() {
    @Override
    public void onChange(long action, JSONObject data) {
      // Each change yields one sample, and extras default to -1, so an unused slot stays -1.
      DataEntry<Long, int[]> sample = new DataEntry<>();
      sample.key = action;
      int[] extras = {-1, -1};
      // Keys read by code: 32 screen on, 2 airplane mode, 8 and 128 Wi-Fi enabled plus
      // scan-always, 4 Wi-Fi enabled plus coarse network type, 1 location on. Booleans are stored
      // as 1 or 0, and any other action leaves both extras at -1.
      if (action == 32L) {
        extras[0] = AmapContext.getSignalManager().getPhoneStat().isScreenOn() ? 1 : 0;
      } else if (action == 2L) {
        extras[0] = AmapContext.getSignalManager().getPhoneStat().isAirplaneModeOn() ? 1 : 0;
      } else if (action == 8L) {
        extras[0] = AmapContext.getSignalManager().getWifi().isWifiEnabled() ? 1 : 0;
        extras[1] = AmapContext.getSignalManager().getWifi().isScanAlwaysAvailable() ? 1 : 0;
      } else if (action == 4L) {
        extras[0] = AmapContext.getSignalManager().getWifi().isWifiEnabled() ? 1 : 0;
        extras[1] = AmapContext.getSignalManager().getTelephony().getNetworkCoarseType();
      } else if (action == 1L) {
        extras[0] = AmapContext.getSignalManager().getPhoneStat().isLocationOn() ? 1 : 0;
      } else if (action == 128L) {
        extras[0] = AmapContext.getSignalManager().getWifi().isWifiEnabled() ? 1 : 0;
        extras[1] = AmapContext.getSignalManager().getWifi().isScanAlwaysAvailable() ? 1 : 0;
      }
      sample.value = extras;
      postSample(SignalRecorder.this, sample);
    }

    @Override
    public long getAction() {
      // 1 | 2 | 4 | 8 | 32 | 128
      return 175L;
    }
  };

  public MessageCenterListener messageCenterListener = new MessageCenterListener() {

    @Override
    public void onChange(int type) {
      DataEntry<Long, int[]> sample = new DataEntry<>();
      int[] extras = {-1, -1};
      // Message types map to their own keys: type 4 gives key 6 with 1 while navigating, type 1
      // gives key 5 with the foreground flag, and type 2 gives key 3 with the scene value. Other
      // types leave the key unset and both extras at -1.
      if (type == 4) {
        sample.key = 6L;

        int actionType = 0;
        if (MessageCenter.onNavi()) {
          actionType = 1;
        }

        extras[0] = actionType;
      } else if (type == 1) {
        sample.key = 5L;
        extras[0] = MessageCenter.onForeground() ? 1 : 0;
      } else if (type == 2) {
        sample.key = 3L;
        extras[0] = MessageCenter.getScene();
      }
      sample.value = extras;
      postSample(SignalRecorder.this, sample);
    }

    @Override
    public long getAction() {
      // 7 is 1 | 2 | 4, the three message types handled above.
      return 7L;
    }
  };

  public SignalRecorder(AmapLooper looper, ConfigSource config) {
    super(looper);
    this.config = config;
    // This changes the ConfigSource that was passed in: a size of 10 becomes 30 here, and a second
    // recorder built from the same object would make it 90.
    this.config.size *= 3;
  }

  public static void postSample(SignalRecorder recorder, DataEntry sample) {
    recorder.addSample(sample);
  }

  @Override
  public void start() {
    // Registers only if neither start nor resume has done so already; started is set either way.
    if (!started && !resumed) {
      AmapContext.getSignalManager().getPhoneStat().addStatusListener(phoneStatListener, handler.getLooper());
      MessageCenter.addStatListener(messageCenterListener);
    }
    started = true;
  }

  @Override
  public void stop() {
    // Unregisters only if resume is not still keeping the listeners active.
    if (started && !resumed) {
      AmapContext.getSignalManager().getPhoneStat().removeStatusListener(phoneStatListener);
      MessageCenter.removeStatListener(messageCenterListener);
    }
    started = false;
  }

  @Override
  public void pause() {
    if (resumed && !started) {
      // 当前为部分启用状态
      // 需要禁用分用程序部分的回调
      AmapContext.getSignalManager().getPhoneStat().removeStatusListener(phoneStatListener);
      MessageCenter.removeStatListener(messageCenterListener);
    }
    resumed = false;
  }

  @Override
  public void resume() {
    if (!resumed && !started) {
      // 当前为禁用状态
      // 注册相关回调
      AmapContext.getSignalManager().getPhoneStat().addStatusListener(phoneStatListener, handler.getLooper());
      MessageCenter.addStatListener(messageCenterListener);
    }
    resumed = true;
  }

  public final void addSample(DataEntry<Long, int[]> sample) {
    // Takes the read lock; only serialize takes the write lock, so adds never overlap a
    // serialization.
    lock.readLock().lock();
    try {
      samples.add(sample);
      // At most one entry is dropped per add: with a size of 30, the 31st add removes index 0 and
      // the list stays at 30.
      if (samples.size() > config.size) {
        samples.remove(0);
      }
    } finally {
      lock.readLock().unlock();
    }
  }

  /**
   * Returns the offset of the encoded block inside builder, or -1 if any step throws.
   */
  public int serialize(FlatBufferBuilder builder) {
    lock.writeLock().lock();
    try {
      // 获取并清空缓冲数据
      List<DataEntry<Long, int[]>> data = sampleBuffer.collect(samples);

      int[] offsets = new int[data.size()];
      for (int i = 0; i < data.size(); ++i) {
        DataEntry<Long, int[]> e = data.get(i);
        // The extras vector is built before its record, because FlatBuffers cannot start a vector
        // while a table is being built; the record offsets then form a single block.
        int extra = RecordBuilder.createIntVector(builder, e.value);
        offsets[i] =
            RecordBuilder.createRecord(builder, e.timestamp, e.elapsedTime, e.key, extra);
      }
      int result = BlockEncoder.encode(builder, offsets);
      // The collected list is cleared only after encoding succeeds; if an exception is thrown, it
      // is left as it is.
      data.clear();
      return result;
    } catch (Exception e) {
      ALLog.e(TAG, e);
    } finally {
      lock.writeLock().unlock();
    }
    return -1;
  }
}
