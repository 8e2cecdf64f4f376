package com.orange.myorange.assistance.shops.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.orange.cluster.maps.model.ClusterItem;
import com.orange.eden.data.response.entity.store.StoreData;

/**
 * A shop of the "searchStores" answer, as the shop screens show it and pass it on: its texts, its
 * position (as the server sends it, text), and what the screens compute for it (the distance to
 * the user, the id of its marker on the map).
 */
public class Store implements Parcelable, ClusterItem {

	public String id;
	public String name;
	/** Title of the shop's marker on the map: its name. */
	public String title;
	public String address;
	public String phone;
	/** The services the shop offers (the server's characteristics). */
	public String services;
	/** The opening hours. */
	public String hours;
	/** Latitude as the server sends it (text, may be empty). */
	public String latitude;
	/** Longitude as the server sends it (text, may be empty). */
	public String longitude;
	/** Distance to the user in metres, once the list has been sorted by distance. */
	public float distance = -1;
	/** Id of the shop's marker on the map, once the map has placed it. */
	public String markerId;

	/**
	 * @param index running number of the shop among all the lists: its id when the server gives none
	 */
	public Store(StoreData store, int index) {
		id = store.getId() != null ? store.getId() : String.valueOf(index);
		name = store.getName();
		title = store.getName();
		address = store.getAddress();
		phone = store.getPhoneNumber();
		services = store.getCharacteristics();
		hours = store.getWorkingHours();
		latitude = store.getLatitude();
		longitude = store.getLongitude();
	}

	private Store(Parcel in) {
		id = in.readString();
		name = in.readString();
		title = in.readString();
		address = in.readString();
		phone = in.readString();
		services = in.readString();
		hours = in.readString();
		latitude = in.readString();
		longitude = in.readString();
		distance = in.readFloat();
		markerId = in.readString();
	}

	/** @throws NumberFormatException when the latitude is not a number */
	public double parseLatitude() {
		return Double.parseDouble(latitude.trim());
	}

	/** @throws NumberFormatException when the longitude is not a number */
	public double parseLongitude() {
		return Double.parseDouble(longitude.trim());
	}

	@Override
	public double getLatitude() {
		return parseLatitude();
	}

	@Override
	public double getLongitude() {
		return parseLongitude();
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(id);
		out.writeString(name);
		out.writeString(title);
		out.writeString(address);
		out.writeString(phone);
		out.writeString(services);
		out.writeString(hours);
		out.writeString(latitude);
		out.writeString(longitude);
		out.writeFloat(distance);
		out.writeString(markerId);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<Store> CREATOR = new Creator<Store>() {
		@Override
		public Store createFromParcel(Parcel in) {
			return new Store(in);
		}

		@Override
		public Store[] newArray(int size) {
			return new Store[size];
		}
	};

	@Override
	public String toString() {
		return id + " " + name + " (" + latitude + ", " + longitude + ")";
	}
}
