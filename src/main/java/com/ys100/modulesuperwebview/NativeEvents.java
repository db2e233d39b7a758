/*
 * Keeps one shared list of event names, built on first init call via a holder class; addEvent
 * skips names already present, removeEvent drops a match.
 */
package com.ys100.modulesuperwebview;

import java.util.ArrayList;
import java.util.List;

public class NativeEvents {
  private final List<String> events = new ArrayList<>();
  private NativeEvents(){}

  private static class Holder{
    private static NativeEvents instance = new NativeEvents();
  }

  public static NativeEvents init(){
    return Holder.instance;
  }

  public void removeEvent(String event){
    if(events.contains(event)){
      events.remove(event);
    }
  }

  public void addEvent(String event){
    if(!events.contains(event)){
      events.add(event);
    }
  }

  /**
   * Returns the backing list, not a copy.
   */
  public List<String> getEvents() {
    return events;
  }
}
