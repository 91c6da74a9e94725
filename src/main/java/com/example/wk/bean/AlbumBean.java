/*
 * Holds one album entry as mutable fields with plain getters and setters; nothing here computes or
 * validates a value. The no-argument constructor sets the defaults: isEdit and isShow false,
 * isShare true, a nine-slot photos array and an empty zanarrayList. Fields with no access modifier
 * can also be read and written directly by other classes in this package, bypassing the accessors.
 * These are photosList, cam_id, likeCount, cam_share, pingItems, userLike, zanarrayList, showMore
 * and lastime.
 */
package com.example.wk.bean;

import java.util.ArrayList;

public class AlbumBean {
	private boolean isEdit;
	private boolean isShow;
	private String name;
	private String uper;
	private String id;
	private String time;
	private String uperId;
	/**
	 * Unlike photos, this list is not created by the constructor, so getPhotosList returns null
	 * until setPhotosList is called.
	 */
	ArrayList<ImageEntity> photosList;
	private String createTime;
	/**
	 * The constructor sizes this at nine entries that all start null; setPhotos replaces the whole
	 * array, and the length then follows the caller's array.
	 */
	private String[] photos;
	
	private String tClass;
	private String classId;
	private boolean isShare;
	private String sum;
	private String top;
	
	String cam_id;
	String likeCount;
	String cam_share;
	private String seeCount;
	/**
	 * Stays null until setPingItems is called, since the constructor creates only zanarrayList.
	 */
	ArrayList<PingItem> pingItems;
	String userLike;
	
	/**
	 * Created empty in the constructor, so getZanarrayList returns a non-null list unless a caller
	 * passes null to the setter.
	 */
	ArrayList<ZanItem> zanarrayList;
	boolean showMore;
	private String usr_avatar;
	String lastime;
	
	
	
	
	public boolean isShowMore() {
		return showMore;
	}

	public void setShowMore(boolean showMore) {
		this.showMore = showMore;
	}

	public String getLastime() {
		return lastime;
	}

	public void setLastime(String lastime) {
		this.lastime = lastime;
	}

	public String getUsr_avatar() {
		return usr_avatar;
	}

	public void setUsr_avatar(String usr_avatar) {
		this.usr_avatar = usr_avatar;
	}

	public ArrayList<ZanItem> getZanarrayList() {
		return zanarrayList;
	}

	public void setZanarrayList(ArrayList<ZanItem> zanarrayList) {
		this.zanarrayList = zanarrayList;
	}

	public String getUserLike() {
		return userLike;
	}

	public void setUserLike(String userLike) {
		this.userLike = userLike;
	}

	public String getCam_id() {
		return cam_id;
	}

	/**
	 * Writes cam_id even though its name does not mirror getCam_id, so code filling that field
	 * must call setUam_id.
	 */
	public void setUam_id(String cam_id) {
		this.cam_id = cam_id;
	}

	public String getLikeCount() {
		return likeCount;
	}

	public void setLikeCount(String likeCount) {
		this.likeCount = likeCount;
	}

	public String getCam_share() {
		return cam_share;
	}

	public void setCam_share(String cam_share) {
		this.cam_share = cam_share;
	}

	public String getSeeCount() {
		return seeCount;
	}

	public void setSeeCount(String seeCount) {
		this.seeCount = seeCount;
	}

	public ArrayList<PingItem> getPingItems() {
		return pingItems;
	}

	public void setPingItems(ArrayList<PingItem> pingItems) {
		this.pingItems = pingItems;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	/**
	 * showMore is not set here and defaults to false; isShare is the only flag that starts true.
	 */
	public AlbumBean(){
		isEdit = false;
		isShow = false;
		photos = new String[9];
		isShare = true;
		zanarrayList = new ArrayList<ZanItem>();
	}
	
	public boolean isEdit() {
		return isEdit;
	}
	public void setEdit(boolean isEdit) {
		this.isEdit = isEdit;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getUper() {
		return uper;
	}
	public void setUper(String uper) {
		this.uper = uper;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public ArrayList<ImageEntity> getPhotosList() {
		return photosList;
	}
	public void setPhotosList(ArrayList<ImageEntity> photosList) {
		this.photosList = photosList;
	}
	public String[] getPhotos() {
		return photos;
	}
	/**
	 * Keeps the caller's array itself, so later writes into that array show through getPhotos.
	 */
	public void setPhotos(String[] photos) {
		this.photos = photos;
	}

	public String gettClass() {
		return tClass;
	}

	public void settClass(String tClass) {
		this.tClass = tClass;
	}

	public String getUperId() {
		return uperId;
	}

	public void setUperId(String uperId) {
		this.uperId = uperId;
	}


	public String getClassId() {
		return classId;
	}

	public void setClassId(String classId) {
		this.classId = classId;
	}

	public boolean isShare() {
		return isShare;
	}

	public void setShare(boolean isShare) {
		this.isShare = isShare;
	}

	public String getSum() {
		return sum;
	}

	public void setSum(String sum) {
		this.sum = sum;
	}

	public String getTop() {
		return top;
	}

	public void setTop(String top) {
		this.top = top;
	}

	public boolean isShow() {
		return isShow;
	}

	public void setShow(boolean isShow) {
		this.isShow = isShow;
	}
	

}
