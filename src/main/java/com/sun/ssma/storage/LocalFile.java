/*
 * Two local file names; toString returns the file name, not the constant.
 */
package com.sun.ssma.storage;

public enum LocalFile {
	
	TOKEN("token.dat"), USERINFO("userinfo.dat");
	
	
	private String fileName;
	private LocalFile(String name) {
		this.fileName = name;
	}
	
	@Override
	public String toString() {
		return this.fileName;
	}
	
}
