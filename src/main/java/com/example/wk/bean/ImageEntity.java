/*
 * Represents one image, held as an img string or as a Bitmap or Uri, with text, position, size and
 * count fields, and lets Android pass it between components as a Parcelable. setImg derives the
 * companion imgs string from img, and the String constructors go through setImg, so imgs is filled
 * at construction. writeToParcel and createFromParcel must handle the same fields in the same
 * order; photo is not in the parcel and comes back null. sortImageEntity orders a list by position
 * and renumbers it.
 */
package com.example.wk.bean;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.example.wk.util.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ImageEntity implements Parcelable{
	private String img;
	private String text1;
	private String text2;//有的时候需要
	private String imgs;
	private String id;
	private String photo;
	private boolean isEdit = false;
	private boolean isChoose;
	private int position = 0;
	private boolean isZan; //是否已点赞
	private int zanCount; //点赞量
	private int mesCount; //留言量
	private int width;
	private int height;
	private Bitmap bitmap;
	private Uri uri;
	private boolean isLocal =  false;

	public ImageEntity(Bitmap b, int position){
		setBitmap(b);
		setPosition(position);
	}
	
	public ImageEntity(Bitmap bitmap){
		setBitmap(bitmap);
	}
	
	public ImageEntity(){
	}
	
	public ImageEntity(String img){
		setImg(img);
	}
	
	public ImageEntity(String img, String id){
		setImg(img);
		setId(id);
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order here is the parcel layout: strings, then ints, then one byte per flag, then
		// uri and bitmap. Adding or moving a field without the same change in createFromParcel
		// shifts every later read.
		dest.writeString(img);
		dest.writeString(imgs);
		dest.writeString(id);
		dest.writeString(text1);
		dest.writeString(text2);		
		dest.writeInt(position);
		dest.writeInt(zanCount);
		dest.writeInt(mesCount);
		dest.writeInt(width);
		dest.writeInt(height);
		// Booleans go out as byte 1 or 0; createFromParcel turns them back with == 1.
		dest.writeByte((byte) (isEdit ? 1 : 0));
		dest.writeByte((byte) (isChoose ? 1 : 0));
		dest.writeByte((byte) (isZan ? 1 : 0));
		dest.writeByte((byte) (isLocal ? 1 : 0));
		dest.writeParcelable(uri, Parcelable.PARCELABLE_WRITE_RETURN_VALUE); 
		dest.writeParcelable(bitmap, Parcelable.PARCELABLE_WRITE_RETURN_VALUE); 
	}
	
	/*
	 * 反序列化
	 */
	public static final Parcelable.Creator<ImageEntity> CREATOR = new Creator<ImageEntity>() {
		
		@Override
		public ImageEntity[] newArray(int size) {
			return new ImageEntity[size];			
		}
		
		@Override
		public ImageEntity createFromParcel(Parcel source) {
			// Starts from the no-argument constructor, so fields not read below, such as photo,
			// keep their default values.
			ImageEntity ie = new ImageEntity();
			ie.img = source.readString();
			ie.imgs = source.readString();
			ie.id = source.readString();
			ie.text1 = source.readString();
			ie.text2 = source.readString();
			ie.position = source.readInt();
			ie.zanCount = source.readInt();
			ie.mesCount = source.readInt();
			ie.width = source.readInt();
			ie.height = source.readInt();
			ie.isEdit = source.readByte() == 1;
			ie.isChoose = source.readByte() == 1;
			ie.isZan = source.readByte() == 1;
			ie.isLocal = source.readByte() == 1;
			// Each Parcelable is read with its own class's loader, in the same order as the
			// writeParcelable calls for uri and bitmap.
			ie.uri = source.readParcelable(Uri.class.getClassLoader());
			ie.bitmap = source.readParcelable(Bitmap.class.getClassLoader());
			return ie;
		}
	};
	
	public String getText() {
		return text1;
	}
	
	public void setText(String text) {
		this.text1 = text;
	}
	
	/**
	 * setChoose and setIsChoose both write isChoose, so either one can be used.
	 */
	public void setChoose(boolean isChoose){
		this.isChoose = isChoose;
	}
	public boolean getIsChoose(){
		return isChoose;
	}
	public void setIsChoose(boolean b) {
		this.isChoose = b;		
	}
	
	public String getImg() {
		return img;
	}
	public void setImg(String img) {
		// img is stored first, so it changes even when no new imgs is derived.
		this.img = img;
		if(!StringUtil.isStringEmpty(img)){
			String s = img;
			// imgs is rebuilt only when img contains a dot. Otherwise, and also when StringUtil
			// reports img empty, imgs keeps its previous value.
			if(s.contains(".")){
				String s1 = s.substring(0,s.lastIndexOf("."));
				String s2 = s.substring(s.lastIndexOf("."), s.length());
				// Replaces the last character before the final dot with 1. For a/b_0.jpg, s1 is
				// a/b_0, s2 is .jpg, s3 is a/b_, and imgs becomes a/b_1.jpg. If the last dot is at
				// index 0, s1 is empty and this substring throws.
				String s3 = s1.substring(0, s1.length() - 1);
				imgs = s3 + "1"+s2;
			}
		}
			
	}
	
	public String getImgs() {
		return imgs;
	}
	public void setImgs(String imgs){
		this.imgs = imgs;
	}
	
	public boolean isEdit() {
		return isEdit;
	}
	public void setEdit(boolean isEdit) {
		this.isEdit = isEdit;
	}
	
	public String getId() {
		return id;
	}
	
	public void setId(String id) {
		this.id = id;
	}
	
	public int getPosition() {
		return position;
	}
	
	public void setPosition(int position) {
		this.position = position;
	}
	
	/**
	 * Returns a new list in ascending position order, using a bubble sort that swaps only when the
	 * left position is strictly larger, so equal positions keep their input order. The same
	 * objects are then renumbered 0 to n-1 in place, so the caller's entries change too. Positions
	 * 5, 2, 9 come back in the order 2, 5, 9 and are renumbered 0, 1, 2. An empty list gives an
	 * empty result.
	 */
	public static ArrayList<ImageEntity> sortImageEntity(List<ImageEntity> unsort){
		ArrayList<ImageEntity> arrayList = new ArrayList<>();
		ImageEntity[] arr = new ImageEntity[unsort.size()];
		unsort.toArray(arr);
		int i,j;
		for(i=0; i<unsort.size(); i++){
			for(j=0; j<unsort.size()-i-1; j++){
				if(arr[j].getPosition() > arr[j+1].getPosition()){
					ImageEntity ie = arr[j];
					arr[j] = arr[j+1];
					arr[j+1] = ie;
				}
			}
		}
		
		List<ImageEntity> temp = Arrays.asList(arr);
		for(i=0; i<arr.length; i++){
			temp.get(i).setPosition(i);
			arrayList.add(temp.get(i));
		}
		
		return arrayList;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public boolean isZan() {
		return isZan;
	}

	public void setZan(boolean isZan) {
		this.isZan = isZan;
	}

	public int getZanCount() {
		return zanCount;
	}

	public void setZanCount(int zanCount) {
		this.zanCount = zanCount;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getMesCount() {
		return mesCount;
	}

	public void setMesCount(int mesCount) {
		this.mesCount = mesCount;
	}

	public String getText2() {
		return text2;
	}

	public void setText2(String text2) {
		this.text2 = text2;
	}

	public Uri getUri() {
		return uri;
	}

	public void setUri(Uri uri) {
		this.uri = uri;
	}

	public boolean isLocal() {
		return isLocal;
	}

	public void setLocal(boolean isLocal) {
		this.isLocal = isLocal;
	}

}
