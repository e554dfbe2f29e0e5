/*
 * Splits travel cities into inland and foreign lists; with no Jackson annotations, any JSON
 * binding uses the plain field names, and the getters return the stored ArrayList itself.
 */
package com.solvetra.model;

import java.io.Serializable;
import java.util.ArrayList;

public class TravelCityCategory implements Serializable{
	private ArrayList<TravelCity> inland;
	private ArrayList<TravelCity> foreign;
	public ArrayList<TravelCity> getInland() {
		return inland;
	}
	public void setInland(ArrayList<TravelCity> inland) {
		this.inland = inland;
	}
	public ArrayList<TravelCity> getForeign() {
		return foreign;
	}
	public void setForeign(ArrayList<TravelCity> foreign) {
		this.foreign = foreign;
	}
}
