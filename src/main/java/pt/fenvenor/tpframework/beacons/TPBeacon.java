/*
 * Holds one beacon's configuration (identifier, UUID, major, minor, version and interval) plus its
 * list of entry and exit actions. The JSON parser fills it and the beacon service reads it. The
 * category lookups scan the list in order, so when two actions share a category the first one
 * wins.
 */
package pt.fenvenor.tpframework.beacons;

import java.util.ArrayList;
import java.util.List;

/**
 * Classe do Beacon.
 */
public class TPBeacon {

	/**
	 * ID do beacon.
	 */
	private String identifier;
	/**
	 * UUID do beacon.
	 */
	private String uuid;
	/**
	 * Versão do beacon.
	 */
	private int versions;
	/**
	 * Minor do beacon.
	 */
	private int minor;
	/**
	 * Major do beacon.
	 */
	private int major;
	/**
	 * Intervalo do beacon.
	 */
	private int interval;
	/**
	 * Ações do beacon
	 */
	private List<TPBeaconAction> actions = new ArrayList<TPBeaconAction>();

	public String getIdentifier() {
		return identifier;
	}

	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public int getInterval() {
		return interval;
	}

	public void setInterval(int interval) {
		this.interval = interval;
	}

	public int getVersions() {
		return versions;
	}

	public void setVersions(int versions) {
		this.versions = versions;
	}

	public void addAction(TPBeaconAction action) {
		actions.add(action);
	}

	public List<TPBeaconAction> getActions() {
		return actions;
	}

	/**
	 * Replaces the list rather than copying into it; passing null makes addAction, hasAction and
	 * getAction throw NullPointerException.
	 */
	public void setActions(List<TPBeaconAction> actions) {
		this.actions = actions;
	}

	/**
	 * Calls equals on each action's own category, so an action whose category was never set throws
	 * NullPointerException before later actions are checked.
	 */
	public boolean hasAction(TPBeaconAction.ACTION_CATERGORY action) {
		for (int i = 0; i < actions.size(); i++) {
			if (actions.get(i).getActionCategory().equals(action))
				return true;
		}

		return false;
	}

	/**
	 * Returns the first action with that category, or null when none matches; the service calls
	 * hasAction before this.
	 */
	public TPBeaconAction getAction(TPBeaconAction.ACTION_CATERGORY action) {
		for (int i = 0; i < actions.size(); i++) {
			if (actions.get(i).getActionCategory().equals(action))
				return actions.get(i);
		}

		return null;
	}

	public int getMajor() {
		return major;
	}

	public void setMajor(int major) {
		this.major = major;
	}

	public int getMinor() {
		return minor;
	}

	public void setMinor(int minor) {
		this.minor = minor;
	}

}
