/*
 * Collects raw readings from the configured sensors on its own handler thread and packs them into
 * byte records for FlatBuffers encoding. The constructor starts the thread. When the looper is
 * ready, LooperInitializer creates the handler, builds one SensorEntry per available sensor, and
 * runs any start or stop tasks that postTask queued in the meantime. Each sample is appended to a
 * shared byte buffer on the handler thread. About once a second that buffer is cut into a
 * ScanRecord kept in a bounded list, which encodeAll later drains into a builder under the write
 * side of the inherited lock.
 */
package unnamed;

import com.amap.location.support.AmapContext;
import com.amap.location.support.bean.sensor.AmapSensor;
import com.amap.location.support.handler.AmapHandler;
import com.amap.location.support.handler.AmapHandlerThread;
import com.amap.location.support.handler.AmapLooper;
import com.amap.location.support.handler.OnLooperPrepared;
import com.amap.location.support.log.ALLog;
import com.amap.location.support.signal.sensor.AmapSensorEventListener;
import com.amap.location.support.signal.sensor.AmapTriggerEventListener;
import com.amap.location.support.uptunnel.UpTunnel;
import com.google.flatbuffers.FlatBufferBuilder;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SensorCollector extends BaseCollector {
   /**
    * Cast from the ConfigSource in the constructor, so passing any other ConfigSource type throws
    * ClassCastException.
    */
   public CollectConfig config;

   /**
    * Keyed by the type from each SensorConfig and filled on the handler thread by
    * LooperInitializer; the collect tasks iterate it there too.
    */
   public Map<Integer, SensorCollector.SensorEntry> sensorEntries = new HashMap();

   /**
    * Tasks posted before the handler exists, guarded by synchronizing on this list;
    * LooperInitializer posts them in order and then clears it.
    */
   public final List<Runnable> pendingTasks = new ArrayList();

   public AmapHandlerThread thread;

   /**
    * Null until the looper is prepared; while null, postSample drops samples and release does
    * nothing.
    */
   public AmapHandler handler;

   /**
    * Bytes of samples written since the last flush, filled by postSample's runnables.
    */
   public ByteArrayOutputStream buffer = new ByteArrayOutputStream(10240);

   /**
    * Flushed chunks waiting for encodeAll, capped at config.size with the oldest dropped first.
    */
   public List<ScanRecord<byte[]>> records = new ArrayList(20);

   /**
    * Wall-clock millis of the last flush; starting at 0 makes the first sample flush at once.
    */
   public long lastFlushTime = 0L;

   public ListBuffer<ScanRecord<byte[]>> recordQueue = new ListBuffer();

   public AmapTriggerEventListener triggerListener = new AmapTriggerEventListener() {
      @Override
      public void onTrigger(int sensorType, long timestamp, float[] values) {
         SensorCollector.this.postSample(sensorType, timestamp, values);
         // trigger sensors fire once, so request the next trigger right away
         AmapContext.getSignalManager().getSensor().requestTriggerSensor(SensorCollector.this.triggerListener, sensorType);
      }
   };

   public AmapSensorEventListener sensorListener = new AmapSensorEventListener() {
      @Override
      public void onSensorChanged(int sensorType, int accuracy, long timestamp, float[] values) {
         SensorCollector.this.postSample(sensorType, timestamp, values);
      }

      @Override
      public void onAccuracyChanged(int sensorType, int accuracy) {
      }
   };

   public SensorCollector(AmapLooper looper, ConfigSource config) {
      super(looper);
      this.config = (CollectConfig)config;
      OnLooperPrepared prepared = new SensorCollector.LooperInitializer();
      this.thread = AmapContext.getHandlerThreadManager().createHandlerThread("senorcol", 10, prepared);
      this.thread.start();
   }

   public void release() {
      if (this.thread != null && this.handler != null) {
         // Pending samples and tasks are discarded before the looper quits, so they never run.
         this.handler.removeCallbacksAndMessages(null);
         this.thread.quitThread();
      }
   }

   /**
    * Each record's bytes become a data table, which is wrapped with the record's type and utcTime
    * into a record table. The record offsets are then passed in order to BlockEncoder. Returns -1
    * when there is nothing to encode. The list is cleared after encoding so the same records are
    * not sent twice; encodeAll calls this while holding the write lock.
    */
   public final int encodeRecords(FlatBufferBuilder builder, List<ScanRecord<byte[]>> dataList) {
      int result = -1;
      dataList = this.recordQueue.collect(dataList);
      int size = dataList.size();
      if (size > 0) {
         int[] recordPtrs = new int[size];

         for(int i = 0; i < size; ++i) {
            ScanRecord<byte[]> dataEntry = dataList.get(i);
            int dataOffset = RecordEncoder.encodeData(builder, dataEntry.data);
            int recordOffset = RecordEncoder.encodeRecord(builder, dataEntry.type, dataEntry.utcTime, dataOffset);
            recordPtrs[i] = recordOffset;
         }

         result = BlockEncoder.encode(builder, recordPtrs);
         dataList.clear();
      }

      return result;
   }

   // little-endian, 8 bytes
   public final void writeLong(long v) {
      byte[] b = new byte[8];

      for(int i = 0; i < b.length; ++i) {
         // For v = 0x0102 this writes 02 01 00 00 00 00 00 00.
         b[i] = (byte)((int)(v >> i * 8 & 255L));
      }

      this.buffer.write(b, 0, b.length);
   }

   @Override
   public void startCollect() {
      // Going through postTask lets start be requested before the thread's looper is ready.
      this.postTask(new Runnable() {
         @Override
         public void run() {
            for(SensorCollector.SensorEntry entry : SensorCollector.this.sensorEntries.values()) {
               entry.enable();
            }

         }
      });
   }

   /**
    * Each sample is laid out as 2-byte type, 8-byte elapsed realtime at write time, 8-byte sensor
    * timestamp, 1-byte value count, then 4 bytes per value. With three values that is 2+8+8+1+12 =
    * 31 bytes.
    */
   public final void postSample(final int type, final long timestamp, final float[] values) {
      if (this.handler != null) {
         this.handler.post(new Runnable() {
            @Override
            public void run() {
               try {
                  long et = AmapContext.getPlatformStatus().getElapsedRealtime();
                  SensorCollector.this.writeInt(type, 2);
                  SensorCollector.this.writeLong(et);
                  SensorCollector.this.writeLong(timestamp);
                  SensorCollector.this.writeInt(values.length, 1);

                  for(float v : values) {
                     SensorCollector.this.writeFloat(v);
                  }

                  long currentTime = AmapContext.getPlatformStatus().getCurrentTimeMillis();
                  // A flush happens only when a sample arrives. For example, with lastFlushTime
                  // 5000 a sample at 5999 just accumulates while one at 6000 flushes, and bytes
                  // wait in the buffer until the next sample.
                  if (currentTime - SensorCollector.this.lastFlushTime >= 1000L) {
                     SensorCollector.this.flushBuffer();
                     SensorCollector.this.lastFlushTime = currentTime;
                  }
               } catch (Exception e) {
                  ALLog.e("ice_gather", e);
               }

            }
         });
      }
   }

   @Override
   public void stopCollect() {
      this.postTask(new Runnable() {
         @Override
         public void run() {
            for(SensorCollector.SensorEntry entry : SensorCollector.this.sensorEntries.values()) {
               entry.suspend();
            }

         }
      });
   }

   public final void writeFloat(float v) {
      // Writes the IEEE 754 bits in little-endian order, so 1.0f becomes 00 00 80 3F.
      this.writeInt(Float.floatToIntBits(v), 4);
   }

   // little-endian, the lowest "size" bytes of v
   public final void writeInt(int v, int size) {
      byte[] b = new byte[size];

      for(int i = 0; i < b.length; ++i) {
         // For v = 0x1234 and size 2 this writes 34 12.
         b[i] = (byte)((int)(v >> i * 8 & 255L));
      }

      this.buffer.write(b, 0, b.length);
   }

   public final void flushBuffer() {
      // The buffer is snapshotted and reset before locking, so it starts empty for the next
      // samples whatever happens below.
      byte[] data = this.buffer.toByteArray();
      this.buffer.reset();
      this.lock.readLock().lock();

      try {
         if (data.length > 0) {
            ScanRecord<byte[]> record = new ScanRecord();
            record.data = data;
            this.records.add(record);
            // With config.size 20, adding a 21st record removes the one at index 0.
            if (this.records.size() > this.config.size) {
               this.records.remove(0);
            }
         }
      } finally {
         this.lock.readLock().unlock();
      }

   }

   // runs the task on the collector thread, or queues it until the handler exists
   public final void postTask(Runnable task) {
      synchronized(this.pendingTasks) {
         // The handler is checked under the same monitor LooperInitializer holds while draining. A
         // task is therefore either posted directly or queued before the drain, and none is left
         // behind.
         if (this.handler == null) {
            this.pendingTasks.add(task);
         } else {
            this.handler.post(task);
         }

      }
   }

   @Override
   public void pauseCollect() {
      this.postTask(new Runnable() {
         @Override
         public void run() {
            for(SensorCollector.SensorEntry entry : SensorCollector.this.sensorEntries.values()) {
               if (entry.config.cache) {
                  entry.resume();
               }
            }

         }
      });
   }

   @Override
   public void resumeCollect() {
      this.postTask(new Runnable() {
         @Override
         public void run() {
            for(SensorCollector.SensorEntry entry : SensorCollector.this.sensorEntries.values()) {
               if (entry.config.cache) {
                  entry.disable();
               }
            }

         }
      });
   }

   public int encodeAll(FlatBufferBuilder builder) {
      int result = -1;
      // The write lock keeps flushBuffer from adding records while the list is encoded and
      // cleared; any exception yields -1.
      this.lock.writeLock().lock();

      try {
         result = this.encodeRecords(builder, this.records);
      } catch (Exception e) {
         ALLog.e("ice_gather", e);
         result = -1;
      } finally {
         this.lock.writeLock().unlock();
      }

      return result;
   }

   public final class LooperInitializer implements OnLooperPrepared {
      public LooperInitializer() {
      }

      @Override
      public final void onAmapLooperPrepared(AmapLooper looper) {
         // The handler is set before the queue is drained so queued tasks and later posts all go
         // to this looper.
         SensorCollector.this.handler = AmapContext.getHandlerThreadManager().createHandler(looper, null);
         StringBuffer buffer = new StringBuffer();
         int i = 0;

         for(int len = SensorCollector.this.config.sensors.size(); i < len; ++i) {
            SensorConfig config = SensorCollector.this.config.sensors.get(i);
            AmapSensor sensor = AmapContext.getSignalManager().getSensor().getDefaultSensor(config.type);
            // Sensors the device lacks get no entry and are left out of the report.
            if (sensor != null) {
               SensorCollector.SensorEntry entry = SensorCollector.this.new SensorEntry(sensor, config);
               // A type listed twice in the config replaces the earlier entry.
               SensorCollector.this.sensorEntries.put(config.type, entry);
               buffer.append(sensor.type);
               buffer.append(",");
               buffer.append(sensor.name);
               buffer.append(",");
               buffer.append(sensor.vendor);
               buffer.append(",");
               buffer.append(sensor.version);
               buffer.append(",");
               buffer.append(sensor.resolution);
               // Each found sensor adds "type,name,vendor,version,resolution*" to the reported
               // string.
               buffer.append("*");
            }
         }

         UpTunnel.reportBlockData(100723, buffer.toString().getBytes());
         synchronized(SensorCollector.this.pendingTasks) {
            if (SensorCollector.this.pendingTasks.size() > 0) {
               for(Runnable r : SensorCollector.this.pendingTasks) {
                  SensorCollector.this.handler.post(r);
               }

               SensorCollector.this.pendingTasks.clear();
            }

         }
      }
   }

   /**
    * Per-sensor subscription state; the registered and suspended flags gate the calls to the
    * sensor manager so repeated requests do not subscribe twice.
    */
   public class SensorEntry {
      public AmapSensor sensor;
      public SensorConfig config;
      public int reportRate;
      public boolean registered;
      public boolean suspended;

      public SensorEntry(AmapSensor s, SensorConfig c) {
         this.sensor = s;
         this.config = c;
         // Used as the sampling rate when a continuous listener is registered.
         this.reportRate = this.config.interval;
      }

      public void enable() {
         if (!this.registered && !this.suspended) {
            // Event 0 means a continuous listener delivered on the collector handler; any other
            // value uses a one-shot trigger sensor.
            if (this.config.event == 0) {
               AmapContext.getSignalManager()
                  .getSensor()
                  .registerListener(SensorCollector.this.sensorListener, this.sensor.type, this.reportRate, 0, SensorCollector.this.handler);
            } else {
               AmapContext.getSignalManager().getSensor().requestTriggerSensor(SensorCollector.this.triggerListener, this.sensor.type);
            }
         }

         this.registered = true;
      }

      public void disable() {
         if (!this.suspended && !this.registered) {
            if (this.config.event == 0) {
               AmapContext.getSignalManager()
                  .getSensor()
                  .registerListener(SensorCollector.this.sensorListener, this.sensor.type, this.reportRate, 0, SensorCollector.this.handler);
            } else {
               AmapContext.getSignalManager().getSensor().requestTriggerSensor(SensorCollector.this.triggerListener, this.sensor.type);
            }
         }

         this.suspended = true;
      }

      public void suspend() {
         // Unsubscribes only when registered and not suspended, but clears registered in every
         // case.
         if (this.registered && !this.suspended) {
            if (this.config.event == 0) {
               AmapContext.getSignalManager().getSensor().unregisterListener(SensorCollector.this.sensorListener, this.sensor.type);
            } else {
               AmapContext.getSignalManager().getSensor().cancelTriggerSensor(SensorCollector.this.triggerListener, this.sensor.type);
            }
         }

         this.registered = false;
      }

      public void resume() {
         if (this.suspended && !this.registered) {
            if (this.config.event == 0) {
               AmapContext.getSignalManager().getSensor().unregisterListener(SensorCollector.this.sensorListener, this.sensor.type);
            } else {
               AmapContext.getSignalManager().getSensor().cancelTriggerSensor(SensorCollector.this.triggerListener, this.sensor.type);
            }
         }

         this.suspended = false;
      }
   }
}
