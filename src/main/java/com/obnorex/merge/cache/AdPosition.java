package com.obnorex.merge.cache;

import java.util.ArrayList;

public final class AdPosition {

  public String name;
  public ArrayList<String> unitTypes = new ArrayList<String>();
  public ArrayList<String> suppliers = new ArrayList<String>();
  public ArrayList<String> suppliersPercent = new ArrayList<String>();
  public int showModel;
  public int delayTime;
  public int dayLimit;
  public int intervalLimit;
  public int rate;
  public int style;
  public String params;
}
