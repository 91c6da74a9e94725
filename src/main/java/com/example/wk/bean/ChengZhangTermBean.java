/*
 * Groups one term's class, grade and school identifiers with its dates as public fields;
 * gtm_number and is_now default to 0.
 */
package com.example.wk.bean;

public class ChengZhangTermBean {
	public String grade_name;
	public String gtm_id;
	public String cls_id;
	public String cls_name;
	public String sch_id;
	public String grade_id;
	public boolean isChoose;//如果为true，说明被选中的
	public String gtm_term_start;
	public String gtm_term_end;
	public String gtm_term;
	public String year;
	public int gtm_number;
	public int is_now;
	public String term_content;

}
