/*
 * Runs one gathering session. startGather creates a collector for each configured tunnel type on
 * first use and starts it. Reports are then triggered by a repeating handler task and by passive
 * location fixes that pass a time, distance and speed filter. Each report serializes every
 * existing collector into one FlatBuffers block, which is gzipped, Base64-encoded and sent through
 * UpTunnel and the optional network reporter. After each report, once GatherState.isDue returns
 * true for IceGatherConfig.cd, the collectors are paused, gathering stops and the listener is
 * notified. The timer and the passive listener both run on the handler's looper and share the
 * gathering flag, the last fix and the last gather time.
 */
package unnamed;

import android.util.Log;

import com.amap.location.support.AmapContext;
import com.amap.location.support.bean.location.AmapLocation;
import com.amap.location.support.handler.AmapHandler;
import com.amap.location.support.handler.AmapLooper;
import com.amap.location.support.header.HeaderConfig;
import com.amap.location.support.log.ALLog;
import com.amap.location.support.security.Base64;
import com.amap.location.support.signal.gnss.AmapLocationListener;
import com.amap.location.support.uptunnel.UpTunnel;
import com.amap.location.support.util.GZipUtils;
import com.amap.location.support.util.TextUtils;
import com.google.flatbuffers.FlatBufferBuilder;

public class GatherManager {

    /**
     * This is static, so each new manager overwrites it with the config cache key, and every
     * instance logs under the latest value.
     */
    public static String logTag = "ice_gather";
    public AmapHandler handler;
    public LocationBuffer gnssCollector;
    public BarometerCollector barometerCollector;
    public BaseStationCollector baseStationCollector;
    public NetworkCollector networkCollector;
    public CellCollector cellCollector;
    public BeaconCollector beaconCollector;
    public WifiCollector wifiCollector;
    public BluetoothCollector bluetoothCollector;
    public SensorCollector satelliteCollector;
    public BluetoothScanCollector sensorCollector;
    public LightCollector lightCollector;
    public SignalRecorder gyroCollector;
    public MagnetometerCollector magnetometerCollector;
    public BluetoothStateReceiver pedometerCollector;
    public ProximityCollector proximityCollector;
    public MotionCollector motionCollector;
    /**
     * Guards startGather and stopGather so each runs its setup or teardown once, and lets a queued
     * periodicTask exit quietly after gathering stops.
     */
    public boolean gathering = false;
    public boolean filterEnabled;
    public NetworkLocationProvider reporter;
    /**
     * Starts at 0, so the first fix always passes the minimum-time check whenever the clock
     * exceeds ltime.
     */
    public long lastGatherTime;
    /**
     * Null until the first accepted fix, so the distance check is skipped for that fix.
     */
    public AmapLocation lastLocation;

    /**
     * Reschedules itself every IceGatherConfig.interval ms while gathering and the session is not
     * yet due. When interval is 0 or less, it runs only when posted.
     */
    public Runnable periodicTask = new Runnable() {
        @Override
        public void run() {
            if (!gathering) {
                return;
            }
            buildAndReport();
            if (GatherState.isDue(IceGatherConfig.cd)) {
                suspendGather();
                stopGather();
                if (gatherListener != null) {
                    gatherListener.onGather();
                }
            } else if (handler != null && IceGatherConfig.interval > 0) {
                handler.postDelayed(periodicTask, IceGatherConfig.interval);
            }
        }
    };
    /**
     * An accepted fix reports immediately and pushes the next timed report a full interval out, so
     * the two sources do not fire back to back.
     */
    public AmapLocationListener passiveListener = new AmapLocationListener("Gather_ColManager") {
        @Override
        public void onLocationChanged(AmapLocation amapLocation) {
            if (!LocationUtils.isValid(amapLocation)) {
                return;
            }
            long now = AmapContext.getPlatformStatus().getCurrentTimeMillis();
            if (isLocationAllowed(now, amapLocation)) {
                buildAndReport();
                lastLocation = amapLocation;
                lastGatherTime = now;
                if (IceGatherConfig.interval > 0 && handler != null) {
                    handler.removeCallbacks(periodicTask);
                    handler.postDelayed(periodicTask, IceGatherConfig.interval);
                }
                if (GatherState.isDue(IceGatherConfig.cd)) {
                    suspendGather();
                    stopGather();
                    if (gatherListener != null) {
                        gatherListener.onGather();
                    }
                }
            }
        }

        @Override
        public void onStatusChanged(String provider, int status) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };
    /**
     * May be null; both stop paths check it before calling.
     */
    public GatherListener gatherListener;

    public GatherManager(AmapLooper amapLooper, GatherListener gatherListener) {
        // Done before anything logs, so construction and later messages use the cache key as their
        // tag.
        logTag = IceGatherConfig.getCacheKey();
        this.gatherListener = gatherListener;
        handler = AmapContext.getHandlerThreadManager().createHandler(amapLooper, null);
        // If all four thresholds are 0 or less, the passive listener is never registered and
        // isLocationAllowed rejects every fix.
        filterEnabled = IceGatherConfig.ldis > 0 || IceGatherConfig.lspeedHigh > 0 || IceGatherConfig.lspeedL > 0 || IceGatherConfig.ltime > 0;
        if (IceGatherConfig.upTunnel != null) {
            // Without an upTunnel in the config, reports go only through UpTunnel.reportBlockData.
            reporter = new NetworkLocationProvider(amapLooper, IceGatherConfig.upTunnel);
        }
    }

    // Passive location filter: minimum time, minimum distance and speed range
    public final boolean isLocationAllowed(long now, AmapLocation loc) {
        // Example with ltime 5000: a fix at 13000 after a report at 10000 has a gap of 3000, which
        // is below 5000, so it is rejected.
        if (!filterEnabled || loc == null) {
            return false;
        }
        if (IceGatherConfig.ltime > 0 && now - lastGatherTime < IceGatherConfig.ltime) {
            return false;
        }
        if (IceGatherConfig.ldis > 0 && lastLocation != null
                && lastLocation.distanceTo(loc) < IceGatherConfig.ldis) {
            return false;
        }
        // Speed must lie within speedLow..speedHigh, and is checked only when either bound is
        // positive; a speedHigh of 0 sets no upper bound. With bounds 1 and 30, speeds 0.5 and 40
        // are rejected and 10 is accepted.
        if ((IceGatherConfig.lspeedHigh > 0 || IceGatherConfig.lspeedL > 0)
                && ((IceGatherConfig.lspeedHigh > 0 && loc.getSpeed() > IceGatherConfig.lspeedHigh)
                || loc.getSpeed() < IceGatherConfig.lspeedL)) {
            return false;
        }
        return true;
    }

    /**
     * Only resumes collectors. It does not change gathering or reschedule periodicTask.
     */
    public void resumeCollect() {
        startCollectors(true);
    }

    /**
     * Builds the collector for a tunnel type on first request, on the handler's looper, and
     * returns that same instance afterwards, so start, stop and serialize all act on one object
     * per type. Types without a case return null. The type 15 collector is built without the
     * tunnel.
     */
    public final BaseCollector getOrCreateCollector(ConfigSource tunnel) {
        BaseCollector existing = null;
        switch (tunnel.type) {
            default:
                break;
            case 10:
                if (lightCollector == null) {
                    lightCollector = new LightCollector(handler.getLooper(), tunnel);
                }
                existing = lightCollector;
                break;
            case 6:
                if (bluetoothCollector == null) {
                    bluetoothCollector = new BluetoothCollector(handler.getLooper(), tunnel);
                }
                existing = bluetoothCollector;
                break;
            case 15:
                if (pedometerCollector == null) {
                    pedometerCollector = new BluetoothStateReceiver(handler.getLooper());
                }
                existing = pedometerCollector;
                break;
            case 7:
                if (gnssCollector == null) {
                    gnssCollector = new LocationBuffer(handler.getLooper(), tunnel);
                }
                existing = gnssCollector;
                break;
            case 8:
                if (satelliteCollector == null) {
                    satelliteCollector = new SensorCollector(handler.getLooper(), tunnel);
                }
                existing = satelliteCollector;
                break;
            case 11:
                if (gyroCollector == null) {
                    gyroCollector = new SignalRecorder(handler.getLooper(), tunnel);
                }
                existing = gyroCollector;
                break;
            case 4:
                if (barometerCollector == null) {
                    barometerCollector = new BarometerCollector(handler.getLooper(), tunnel);
                }
                existing = barometerCollector;
                break;
            case 5:
                if (wifiCollector == null) {
                    wifiCollector = new WifiCollector(handler.getLooper(), tunnel);
                }
                existing = wifiCollector;
                break;
            case 16:
                if (proximityCollector == null) {
                    proximityCollector = new ProximityCollector(handler.getLooper(), tunnel);
                }
                existing = proximityCollector;
                break;
            case 14:
                if (magnetometerCollector == null) {
                    magnetometerCollector = new MagnetometerCollector(handler.getLooper(), tunnel);
                }
                existing = magnetometerCollector;
                break;
            case 13:
                if (networkCollector == null) {
                    networkCollector = new NetworkCollector(handler.getLooper(), tunnel);
                }
                existing = networkCollector;
                break;
            case 17:
                if (motionCollector == null) {
                    motionCollector = new MotionCollector(handler.getLooper(), tunnel);
                }
                existing = motionCollector;
                break;
            case 9:
                if (sensorCollector == null) {
                    sensorCollector = new BluetoothScanCollector(handler.getLooper(), tunnel);
                }
                existing = sensorCollector;
                break;
            case 1:
                if (baseStationCollector == null) {
                    baseStationCollector = new BaseStationCollector(handler.getLooper(), tunnel);
                }
                existing = baseStationCollector;
                break;
            case 3:
                if (beaconCollector == null) {
                    beaconCollector = new BeaconCollector(handler.getLooper(), tunnel);
                }
                existing = beaconCollector;
                break;
            case 12:
                if (cellCollector == null) {
                    cellCollector = new CellCollector(handler.getLooper(), tunnel);
                }
                existing = cellCollector;
                break;
        }
        return existing;
    }

    public final void stopCollectors(boolean pause) {
        // Goes through getOrCreateCollector, so a configured type with no instance yet is created
        // only to be paused or stopped.
        for (ConfigSource tunnel : IceGatherConfig.tunnels) {
            BaseCollector collector = getOrCreateCollector(tunnel);
            if (collector != null) {
                if (pause) {
                    collector.pause();
                } else {
                    collector.stop();
                }
            } else {
                // Only tunnel types unknown to getOrCreateCollector reach this branch.
                ALLog.d(logTag, "采集实例对象NULl stop" + tunnel.type);
            }
        }
    }


    public void stopGather() {
        if (gathering) {
            if (handler != null) {
                // Removing the queued task first keeps a pending tick from reporting after the
                // collectors have stopped.
                handler.removeCallbacks(periodicTask);
            }
            AmapContext.getSignalManager().getGnss().removePassiveUpdates(passiveListener);
            stopCollectors(false);
        }
        // Cleared even when gathering was already false, so repeated calls do nothing more.
        gathering = false;
    }

    /**
     * Drops the collector references, so the next getOrCreateCollector builds fresh instances.
     * Only the satellite and GNSS collectors and the reporter get an explicit release or reset. It
     * removes no handler callbacks or location listener; queued periodicTask runs then exit
     * because gathering is cleared.
     */
    public void release() {
        gathering = false;
        magnetometerCollector = null;
        networkCollector = null;
        cellCollector = null;
        barometerCollector = null;
        wifiCollector = null;
        beaconCollector = null;
        bluetoothCollector = null;
        lightCollector = null;
        gyroCollector = null;
        sensorCollector = null;
        if (satelliteCollector != null) {
            satelliteCollector.release();
            satelliteCollector = null;
        }
        if (gnssCollector != null) {
            gnssCollector.release();
        }
        if (reporter != null) {
            reporter.reset();
        }
        pedometerCollector = null;
        proximityCollector = null;
    }

    public void startGather() {
        if (!gathering) {
            if (handler != null && filterEnabled) {
                // Passive fixes are delivered on the handler's looper, the same thread that runs
                // periodicTask.
                AmapContext.getSignalManager().getGnss().requestPassiveUpdates(passiveListener, handler.getLooper());
            }
            // Opens the session before any report so buildAndReport can read its id and mode.
            GatherSession.open();
            startCollectors(false);
            if (IceGatherConfig.interval > 0 && handler != null) {
                // Posted rather than run inline, so the first timed report comes on the looper
                // after startGather returns, once gathering is already true.
                handler.post(periodicTask);
            }
        }
        gathering = true;
    }

    public final void startCollectors(boolean resume) {
        for (ConfigSource tunnel : IceGatherConfig.tunnels) {
            BaseCollector collector = getOrCreateCollector(tunnel);
            if (collector != null) {
                if (resume) {
                    collector.resume();
                } else {
                    collector.start();
                }
            } else {
                ALLog.d(logTag, "采集实例对象NULl start " + tunnel.type);
            }
        }
    }

    /**
     * Pauses collectors while leaving gathering true and the timer and listener registered.
     */
    public void suspendGather() {
        stopCollectors(true);
    }

    /**
     * Synchronized so that concurrent calls cannot share or interleave a half-built block.
     */
    public final synchronized void buildAndReport() {
        // Every collector section, string and header is created before beginBlock, because
        // FlatBuffers does not allow nested objects to be created while a table is open. Offsets
        // start at -1 and are attached only when positive, so a missing collector leaves its field
        // out.
        try {
            FlatBufferBuilder builder = new FlatBufferBuilder();
            int baseStation = -1;
            if (baseStationCollector != null) {
                baseStation = baseStationCollector.serialize(builder);
            }
            int network = -1;
            if (networkCollector != null) {
                network = networkCollector.serialize(builder);
            }
            int cell = -1;
            if (cellCollector != null) {
                cell = cellCollector.serialize(builder);
            }
            int barometer = -1;
            if (barometerCollector != null) {
                barometer = barometerCollector.serialize(builder);
            }
            int beacon = -1;
            if (beaconCollector != null) {
                beacon = beaconCollector.serialize(builder);
            }
            int wifi = -1;
            if (wifiCollector != null) {
                wifi = wifiCollector.serialize(builder);
            }
            int bluetooth = -1;
            if (bluetoothCollector != null) {
                bluetooth = bluetoothCollector.serialize(builder);
            }
            int satellite = -1;
            if (satelliteCollector != null) {
                satellite = satelliteCollector.encodeAll(builder);
            }
            int gnss = -1;
            if (gnssCollector != null) {
                gnss = gnssCollector.serialize(builder);
            }
            int sensor = -1;
            if (sensorCollector != null) {
                sensor = sensorCollector.serializeRecords(builder);
            }
            int light = -1;
            if (lightCollector != null) {
                light = lightCollector.serialize(builder);
            }
            int gyro = -1;
            if (gyroCollector != null) {
                gyro = gyroCollector.serialize(builder);
            }
            int magnetometer = -1;
            if (magnetometerCollector != null) {
                magnetometer = magnetometerCollector.serialize(builder);
            }
            int motion = -1;
            if (motionCollector != null) {
                motion = motionCollector.serialize(builder);
            }
            int version = builder.createString(TextUtils.isEmpty(IceGatherConfig.ver) ? "" : IceGatherConfig.ver);
            int sessionId = builder.createString(TextUtils.isEmpty(GatherSession.getSessionId()) ? "" : GatherSession.getSessionId());
            int sessionMode = GatherSession.getSessionMode();
            int header = -1;
            // The device header is built only when the session mode is 0. For other modes header
            // stays -1 and is not attached.
            if (sessionMode == 0) {
                int protocolVer = builder.createString("V4");
                int manufacturer = builder.createString(HeaderConfig.getManufacturer());
                int deviceMode = builder.createString(HeaderConfig.getDeviceMode());
                int div = builder.createString(HeaderConfig.getDiv());
                int productVersion = builder.createString(HeaderConfig.getProductVersion());
                int provider = builder.createString("");
                header = MessageBuilder.createMessage(builder, protocolVer, manufacturer, deviceMode,
                        HeaderConfig.getSystemVersionInt(), div, productVersion, provider);
            }
            BlockEncoder.beginBlock(builder);
            BlockEncoder.addElapsed(builder, AmapContext.getPlatformStatus().getElapsedRealtime());
            BlockEncoder.addTimestamp(builder, AmapContext.getPlatformStatus().getCurrentTimeMillis());
            BlockEncoder.addVersion(builder, version);
            BlockEncoder.addSessionId(builder, sessionId);
            BlockEncoder.addSessionMode(builder, sessionMode);
            if (header > 0) {
                BlockEncoder.addHeader(builder, header);
            }
            if (baseStation > 0) {
                BlockEncoder.addBaseStation(builder, baseStation);
            }
            if (network > 0) {
                BlockEncoder.addNetwork(builder, network);
            }
            if (cell > 0) {
                BlockEncoder.addCell(builder, cell);
            }
            if (barometer > 0) {
                BlockEncoder.addBarometer(builder, barometer);
            }
            if (beacon > 0) {
                BlockEncoder.addBeacon(builder, beacon);
            }
            if (wifi > 0) {
                BlockEncoder.addWifi(builder, wifi);
            }
            if (bluetooth > 0) {
                BlockEncoder.addBluetooth(builder, bluetooth);
            }
            if (satellite > 0) {
                BlockEncoder.addSatellite(builder, satellite);
            }
            if (gnss > 0) {
                BlockEncoder.addGnss(builder, gnss);
            }
            if (sensor > 0) {
                BlockEncoder.addSensor(builder, sensor);
            }
            if (light > 0) {
                BlockEncoder.addLight(builder, light);
            }
            if (gyro > 0) {
                BlockEncoder.addGyro(builder, gyro);
            }
            if (magnetometer > 0) {
                BlockEncoder.addMagnetometer(builder, magnetometer);
            }
            if (motion > 0) {
                BlockEncoder.addMotion(builder, motion);
            }
            builder.finish(BlockEncoder.endBlock(builder));
            byte[] payload = builder.sizedByteArray();
            // The FlatBuffers bytes are gzipped, then Base64-encoded with NO_WRAP so the text has
            // no line breaks. That same string goes to the tunnel as bytes and to the reporter.
            String encoded = Base64.encodeToString(GZipUtils.compress(payload), android.util.Base64.NO_WRAP);
            UpTunnel.reportBlockData(IceGatherConfig.id, encoded.getBytes());
            if (reporter != null) {
                reporter.startUpdates(encoded);
            }
            // Recording the report here, after a successful send, is what makes GatherState.isDue
            // eventually end the session. Failed builds are not counted.
            GatherState.recordReport();
        } catch (Throwable th) {
            String error = IceGatherConfig.name + " col error:" + Log.getStackTraceString(th);
            UpTunnel.reportEvent(190001, error.getBytes());
            ALLog.e(logTag, error);
        }
    }
}
