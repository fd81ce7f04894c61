package com.renrimex.shangyitong.module.printer;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a fixed list of two Bluetooth services on first use, each pairing a service UUID from
 * BluetoothUuids with its characteristic UUIDs. findService looks entries up in that list by UUID.
 */
public class ServiceTable {

	public static class ServiceEntry {
		public String uuid;
		public List<String> characteristics;

		public ServiceEntry(String uuid, String... characteristics) {
			this.uuid = uuid;
			// The varargs are copied one by one into a new ArrayList owned by the entry.
			this.characteristics = new ArrayList<>();

			for (String s : characteristics) {
				this.characteristics.add(s);
			}
		}
	}

	private List<ServiceEntry> services;

	public List<ServiceEntry> getServices() {
		// The list is built on the first call and cached, so every later call returns the same
		// list instance.
		if (this.services == null) {
			this.services = new ArrayList<>();
			this.services.add(new ServiceEntry(BluetoothUuids.SERVICE_MAIN, BluetoothUuids.CHAR_WRITE, BluetoothUuids.CHAR_NOTIFY));
			this.services.add(new ServiceEntry(BluetoothUuids.SERVICE_SHORT, BluetoothUuids.CHAR_READ, BluetoothUuids.CHAR_WRITE_SHORT));
		}
		return this.services;
	}

	public ServiceEntry findService(String uuid) {
		for (ServiceEntry service : this.getServices()) {
			// Matching is exact, case-sensitive string equality, so a short UUID does not match
			// its 128-bit form; null is returned when nothing matches.
			if (service.uuid.equals(uuid)) {
				return service;
			}
		}
		return null;
	}

}
