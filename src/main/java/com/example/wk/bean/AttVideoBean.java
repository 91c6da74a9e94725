/*
 * Annotated as the AttVideoBean table, with one column per field, each named after its field. Only
 * count, dirPath and filePath have getters here.
 */
package com.example.wk.bean;

import com.example.wk.activeandroid.Model;
import com.example.wk.activeandroid.annotation.Column;
import com.example.wk.activeandroid.annotation.Table;

@Table(name = "AttVideoBean")
public class AttVideoBean extends Model {

	@Column(name = "attId")
	private String attId;
	@Column(name = "count")
	private int count;
	@Column(name = "dirPath")
	private String dirPath;
	@Column(name = "filePath")
	private String filePath;

	public int getCount() {
		return count;
	}

	public String getDirPath() {
		return dirPath;
	}

	public String getFilePath() {
		return filePath;
	}

}
