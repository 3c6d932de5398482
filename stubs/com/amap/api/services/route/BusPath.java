// Stand-in for the AMap search SDK's bus path: its steps, each maybe on a bus line.
package com.amap.api.services.route;

import java.util.List;

public class BusPath extends Path {
	private final List<BusStep> steps;

	BusPath(long duration, float distance, List<BusStep> steps) {
		super(duration, distance);
		this.steps = steps;
	}

	public List<BusStep> getSteps() {
		return steps;
	}
}
