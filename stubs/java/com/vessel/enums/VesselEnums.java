// Stand-in for the Vessel SDK's VesselEnums (see VesselAB).
package com.vessel.enums;

public class VesselEnums {
	public enum TestVariation {
		A, B, C, D, E
	}
}
