/*
 * Gregorian calendar helpers for leap years and month lengths, with months numbered 1 to 12.
 */
package com.solvetra.util;

public class TimeUtil {
	
	public static boolean isLeapYear(int year){
		boolean isLeapYear = false;
		 int remainderFour = year % 4;
		 int remainderHundred = year % 100;
		 int remainderFourHundred = year % 400;
		 // For example, 1900 is divisible by 100 but not by 400, so it is not a leap year; 2000 is
		 // one.
		 isLeapYear = (remainderFour == 0 && remainderHundred != 0) || remainderFourHundred == 0;
		 return isLeapYear;
	}
	
	public static int getMaxDayInMonth(int year,int month){
	  int days = 31;
	  boolean isLeapYear = isLeapYear(year);
	  switch(month){
	     case 1:
	     case 3:
	     case 5:
	     case 7:
	     case 8:
	     case 10:
	     case 12:
	         days = 31;
	         break;
	     case 2:
	         if(isLeapYear){
	        	 days = 29;
	         }
	         else {
	        	 days = 28;
	         }
	         break;
	     case 4:
	     case 6:
	     case 9:
	     case 11:
	         days = 30;
	         break;
	      // A month outside 1 to 12 keeps the initial 31.
	      default:
	         break;
	   }
	   return days;
	}

}
