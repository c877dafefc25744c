/*
 * Mutable record holding an id, date, name, price, count and fee, which MyDBHelper writes to and
 * rebuilds from its tables.
 */
package com.obvovex.application;

public class Huo {
	public String id;
	public String date;

	public String name;
	public float price=0;
	public int count=0;
	public float fee=0;
	
	/**
	 * Never persisted by MyDBHelper, so rows read back always carry 0.
	 */
	public int enter_type = 0;
	
	public Huo(String date, String name ,float price ,int count,float fee)
	{
		this.date = date;
				this.name = name ;
				this.price =price ;
				this.count =count ;
				this.fee = fee ;
		
	}
	public Huo()
	{ 
	}
}
