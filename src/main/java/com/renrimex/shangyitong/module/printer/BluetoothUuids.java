package com.renrimex.shangyitong.module.printer;

/**
 * UUID strings for the printer's two Bluetooth services and their characteristics, in short
 * four-digit and full 128-bit forms; ServiceTable groups them by service.
 */
public class BluetoothUuids {
	public static final String SERVICE_SHORT = "18F0";
	public static final String SERVICE_MAIN = "49535343-FE7D-4AE5-8FA9-9FAFD205E455";
	public static final String CHAR_READ = "2AF1";
	public static final String CHAR_WRITE_SHORT = "2AF0";
	public static final String CHAR_WRITE = "49535343-1E4D-4BD9-BA61-23C647249616";
	public static final String CHAR_NOTIFY = "49535343-8841-43F4-A8D4-ECBE34729BB3";
}
