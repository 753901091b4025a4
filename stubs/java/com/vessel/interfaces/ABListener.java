// Stand-in for the Vessel SDK's ABListener (see VesselAB).
package com.vessel.interfaces;

import com.vessel.enums.VesselEnums;

public interface ABListener {
	void testAvailable(String testName, VesselEnums.TestVariation variation);

	void testNotAvailable(VesselEnums.TestVariation variation);
}
