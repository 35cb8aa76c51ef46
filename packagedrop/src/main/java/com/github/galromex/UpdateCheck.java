package com.github.galromex;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;

/**
 * Asks the update address of config.yml (Main.UpdateURL) for the newest version: its text holds the
 * newest version on the first line and what is new on the second.
 */
public class UpdateCheck {

  /**
   * Two entries, the newest version and what is new, when it differs from runningVersion; an empty
   * array when it doesn't, or when the address is empty or can't be read.
   */
  public static Object[] getUpdate(String runningVersion) {
    String address = PackageMain.getInstance().config.getString("Main.UpdateURL");
    if(address == null || address.trim().isEmpty()) return new Object[0];

    try (BufferedReader in = new BufferedReader(new InputStreamReader(new URL(address.trim()).openStream(), "UTF-8"))) {
      String newest = in.readLine();
      String news = in.readLine();
      if(newest == null || newest.trim().equals(runningVersion)) return new Object[0];
      return new Object[] {newest.trim(), news};
    } catch (IOException e) {
      System.err.println("[PackageDrop] Couldn´t check for updates at " + address + ": " + e);
      return new Object[0];
    }
  }

}
