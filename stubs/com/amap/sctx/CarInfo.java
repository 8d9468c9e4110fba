// Stand-in for the SCTX SDK's CarInfo: the vehicle a route is calculated for.
package com.amap.sctx;

public class CarInfo {
    private final String plateNumber;
    private final int powerType;
    private final int vehicleType;

    public CarInfo(String plateNumber, int powerType, int vehicleType) {
        this.plateNumber = plateNumber;
        this.powerType = powerType;
        this.vehicleType = vehicleType;
    }

    public String getPlateNumber() { return plateNumber; }
    public int getPowerType() { return powerType; }
    public int getVehicleType() { return vehicleType; }
}
