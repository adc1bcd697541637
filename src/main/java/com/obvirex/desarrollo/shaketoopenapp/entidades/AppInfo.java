/*
 * Holds one installed app's label, package, version and icon in plain mutable fields filled by
 * setters. The package name is the key that turns an entry back into something launchable through
 * the package manager.
 */
package com.obvirex.desarrollo.shaketoopenapp.entidades;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;

/**
 * Clase que representa una aplicacion instalada que se puede elegir para abrir al agitar.
 */
public class AppInfo {

	private String name;
	private String packageName;
	private String versionName;
	private int versionCode;
	private Drawable icon;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public Drawable getIcon() {
		return icon;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	/**
	 * Intent que abre la aplicacion, o null si no tiene actividad de inicio.
	 */
	public Intent getLaunchIntent(Context context) {
		// Resolved through the PackageManager on every call and never cached, so the result
		// follows whatever is installed at the moment of the call.
		return context.getPackageManager().getLaunchIntentForPackage(packageName);
	}
}
