/*
 * Collects Bluetooth scan results into a cache capped at config.size records and writes collected
 * records into a FlatBuffers block. Results come from either a system signal listener
 * (config.signal == 1) or an iBeacon update listener, and both feed appendRecord. appendRecord
 * holds the read lock while serializeRecords holds the write lock, so a serialization never
 * overlaps an append. The start, stop, pause and resume methods register or unregister whichever
 * listener config.signal selects, gated by the active and suspended flags.
 */
package unnamed;

import com.amap.location.support.AmapContext;
import com.amap.location.support.bean.bluetooth.AmapBluetooth;
import com.amap.location.support.bean.bluetooth.AmapBluetoothIBeacon;
import com.amap.location.support.handler.AmapLooper;
import com.amap.location.support.icecream.IcecreamHostUtils;
import com.amap.location.support.icecream.IcecreamSignalListener;
import com.amap.location.support.log.ALLog;
import com.amap.location.support.signal.bluetooth.AmapIBeaconListener;
import com.amap.location.support.util.TextUtils;
import com.google.flatbuffers.FlatBufferBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BluetoothScanCollector extends BaseCollector {
   public BluetoothConfig config;

   /**
    * Oldest-first list of pending records; appendRecord keeps it at most config.size long.
    */
   public List<ScanRecord<List<AmapBluetooth>>> scanCache = new ArrayList<>();

   public ListBuffer<ScanRecord<List<AmapBluetooth>>> scanHistory = new ListBuffer<>();

   /**
    * Used when config.signal is not 1; requests Bluetooth type 2 updates every
    * config.scanInterval.
    */
   public AmapIBeaconListener beaconListener = new AmapIBeaconListener() {
      @Override
      public long getInterval() {
         return config.scanInterval;
      }

      @Override
      public int getBluetoothType() {
         return 2;
      }

      @Override
      public void onBluetoothChanged(int type, List<AmapBluetooth> data) {
         if (type == 2){
            // Null or empty results are dropped, so cached scans always hold at least one device.
            if (data!=null&&data.size()>0){
               ScanRecord<List<AmapBluetooth>> record = new ScanRecord<>();
               record.data =data;
               appendRecord(record);
            }
         }
      }
   };

   //蓝牙扫描数据回调
   public IcecreamSignalListener systemSignalListener = new IcecreamSignalListener() {
      @Override
      public long getType() {
         return 32L;
      }

      @Override
      public void onSignalReceive(long time, Object... params) {
         // Without a handler the signal is dropped; posting runs appendRecord on the handler's
         // looper thread.
         if (handler!=null){
            handler.post(new Runnable() {
               @Override
               public void run() {
                  try {
                     ScanRecord<List<AmapBluetooth>> record = new ScanRecord<>();
                     // params[1] is taken as the device list; a missing index or a non-list value
                     // throws and is only logged.
                     record.data = (List<AmapBluetooth>) params[1];
                     appendRecord(record);
                  }catch (Exception e){
                     ALLog.e(TAG, e);
                  }
               }
            });
         }
      }
   };

   public BluetoothScanCollector(AmapLooper looper, ConfigSource source) {
      super(looper);
      config = (BluetoothConfig) source;
   }

   public final void appendRecord(ScanRecord<List<AmapBluetooth>> record) {
      lock.readLock().lock();
      try {
         scanCache.add(record);

         // Only one entry is removed per add: with size 3, the fourth append drops the first
         // record and leaves three.
         if (scanCache.size() > config.size) {
            scanCache.remove(0);
         }
      } finally {
         lock.readLock().unlock();
      }
   }

   @Override
   public void stopCollect() {
      // Listeners are removed only while collection is active and not suspended; active is cleared
      // in every case.
      if (active&&!suspended) {
         if (config.signal == 1) {
            IcecreamHostUtils.removeSystemSignalListener(systemSignalListener);
         } else {
            AmapContext.getSignalManager().getBluetooth().removeIBeaconUpdate(beaconListener);
         }

      }
     active =false;
   }

   @Override
   public void startCollect() {
      if (!active&&!suspended&&handler!=null){
         if (config.signal == 1) {
            IcecreamHostUtils.addSystemSignalListener(systemSignalListener);
         } else {
            // With Bluetooth off nothing is registered, yet active still becomes true, so later
            // startCollect calls do nothing until stopCollect clears it.
            if (AmapContext.getSignalManager().getBluetooth().isBluetoothEnable()){
               AmapContext.getSignalManager().getBluetooth().requestIBeaconUpdate(beaconListener,handler.getLooper());
            }

         }
      }
      active=true;
   }


   @Override
   public void pauseCollect() {
      if (suspended&&!active){
         if (config.signal == 1) {
            IcecreamHostUtils.removeSystemSignalListener(systemSignalListener);
         } else {
            AmapContext.getSignalManager().getBluetooth().removeIBeaconUpdate(beaconListener);
         }
      }
      suspended = false;

   }

   @Override
   public void resumeCollect() {
      if (!suspended&&!active&&handler!=null){
         if (config.signal == 1) {
            IcecreamHostUtils.addSystemSignalListener(systemSignalListener);
         } else {
            if(AmapContext.getSignalManager().getBluetooth().isBluetoothEnable()){
               AmapContext.getSignalManager().getBluetooth().requestIBeaconUpdate(beaconListener,handler.getLooper());
            }
         }
      }
      this.suspended =true;
   }

   public int serializeRecords(FlatBufferBuilder builder) {
      lock.writeLock().lock();
      // Stays -1 when encoding throws, which callers receive instead of a block offset.
      int blocks = -1;
      try {
         List<ScanRecord<List<AmapBluetooth>>> collectedScanCache = scanHistory.collect(scanCache);
         int[] scans = new int[collectedScanCache.size()];
         // Each collected record becomes one scan table, kept in the same order as the collected
         // list.
         for (int i = 0; i < collectedScanCache.size(); i++) {
            ScanRecord<List<AmapBluetooth>> record = collectedScanCache.get(i);
            long utcTime = record.utcTime;
            long tickTime = record.tickTime;

            List<AmapBluetooth> recordBluetooths = record.data;

            int size = recordBluetooths.size();

            int[] beacons = new int[size];
            int count = 0;

            for (int k = 0; k < size; k++) {
               AmapBluetooth recordBluetooth = recordBluetooths.get(k);
               // Only iBeacon entries are encoded; beacons is sized for all devices and trimmed
               // with Arrays.copyOf, e.g. 5 devices of which 3 are iBeacons give a vector of 3.
               if (recordBluetooth instanceof AmapBluetoothIBeacon) {
                  AmapBluetoothIBeacon amapBluetoothIBeacon = (AmapBluetoothIBeacon) recordBluetooth;
                  // Strings must be built before createBeacon starts its table, because
                  // FlatBuffers forbids nested object construction; null or empty name and uuid
                  // are written as "".
                  int name = builder.createString(TextUtils.isEmpty(amapBluetoothIBeacon.name) ? "" : amapBluetoothIBeacon.name);
                  String uuid = TextUtils.isEmpty(amapBluetoothIBeacon.uuid) ? "" : amapBluetoothIBeacon.uuid;
                  int uuidOffset = builder.createString(uuid);

                  beacons[count++] = BeaconFlatEncoder.createBeacon(builder,
                          name,
                          amapBluetoothIBeacon.mac,
                          (byte) (amapBluetoothIBeacon.bonded ? 1 : 0),
                          (byte) (amapBluetoothIBeacon.connected ? 1 : 0),
                          amapBluetoothIBeacon.rssi,
                          uuidOffset,
                          amapBluetoothIBeacon.major,
                          amapBluetoothIBeacon.minor,
                          amapBluetoothIBeacon.txPower,
                          amapBluetoothIBeacon.distance,
                          amapBluetoothIBeacon.type,
                          amapBluetoothIBeacon.mainDeviceType,
                          amapBluetoothIBeacon.subDeviceType,
                          amapBluetoothIBeacon.systemUtcTime,
                          amapBluetoothIBeacon.systemTickTime
                  );

               }
            }
            scans[i] = ScanFlatEncoder.createScan(builder, tickTime, utcTime, ScanFlatEncoder.createBeaconVector(builder, Arrays.copyOf(beacons, count)));

         }
         blocks = BlockEncoder.encode(builder, scans);
         // Reached only after a successful encode; on an exception the collected list is left
         // uncleared.
         collectedScanCache.clear();
      } catch (Exception e) {
         ALLog.e(TAG, e);

      } finally {
         lock.writeLock().unlock();

      }
      return blocks;

   }

}
