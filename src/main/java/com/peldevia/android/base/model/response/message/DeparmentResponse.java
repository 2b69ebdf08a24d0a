/*
 * Tree of departments. Each node holds one Dept and its child nodes in sonList, so walking the
 * whole tree means recursing into sonList.
 */
package com.peldevia.android.base.model.response.message;

public class DeparmentResponse {
	private Dept dept;
	private DeparmentResponse[] sonList;

	public Dept getDept() {
		return dept;
	}

	public DeparmentResponse[] getSonList() {
		return sonList;
	}

	/**
	 * deptId is primitive, so it reads 0 when not filled.
	 */
	public static class Dept {
		private long deptId;
		private String name;

		public long getDeptId() {
			return deptId;
		}

		public String getName() {
			return name;
		}
	}
}
