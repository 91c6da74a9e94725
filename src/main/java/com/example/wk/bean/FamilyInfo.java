/*
 * Holds one family's profile: address, family photo, both parents' names, mobiles, professions and
 * likes, a favourite, the parents' wish, a telephone number and a term. It implements Serializable
 * so it can be passed whole. Every field is a String, so the whole object serializes without extra
 * work.
 */
package com.example.wk.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape. Adding or removing
 * fields changes it, and copies serialized before the change then fail to load.
 */
public class FamilyInfo implements Serializable {

	private String address;
	private String familyPhoto;
	private String fatherMobile;
	private String fatherName;
	private String fatherProfession;
	private String fatherlike;
	private String id;
	private String motherMobile;
	private String motherName;
	private String motherProfession;
	private String motherlike;
	private String myFavourite;
	private String parentsWish;
	private String telephone;
	/**
	 * term is stored as given with no format check, and all fields start null.
	 */
	private String term;

	public void setAddress(String address) {
		this.address = address;
	}

	public String getFamilyPhoto() {
		return familyPhoto;
	}

	public void setFamilyPhoto(String familyPhoto) {
		this.familyPhoto = familyPhoto;
	}

	public void setFatherMobile(String fatherMobile) {
		this.fatherMobile = fatherMobile;
	}

	public String getFatherName() {
		return fatherName;
	}

	public void setFatherName(String fatherName) {
		this.fatherName = fatherName;
	}

	public String getFatherProfession() {
		return fatherProfession;
	}

	public void setFatherProfession(String fatherProfession) {
		this.fatherProfession = fatherProfession;
	}

	public void setFatherlike(String fatherlike) {
		this.fatherlike = fatherlike;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setMotherMobile(String motherMobile) {
		this.motherMobile = motherMobile;
	}

	public String getMotherName() {
		return motherName;
	}

	public void setMotherName(String motherName) {
		this.motherName = motherName;
	}

	public String getMotherProfession() {
		return motherProfession;
	}

	public void setMotherProfession(String motherProfession) {
		this.motherProfession = motherProfession;
	}

	public void setMotherlike(String motherlike) {
		this.motherlike = motherlike;
	}

	public void setMyFavourite(String myFavourite) {
		this.myFavourite = myFavourite;
	}

	public String getParentsWish() {
		return parentsWish;
	}

	public void setParentsWish(String parentsWish) {
		this.parentsWish = parentsWish;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public void setTerm(String term) {
		this.term = term;
	}

}
