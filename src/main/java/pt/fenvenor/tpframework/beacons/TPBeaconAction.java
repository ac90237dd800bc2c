package pt.fenvenor.tpframework.beacons;

/**
 * Classe das ações do beacon. 
 * 
 * Cada beacon poderá ter ações de entrada e de saída.
 *
 */
public class TPBeaconAction {

	/**
	 * Enum que contém as categorias das ações.
	 */
	public enum ACTION_CATERGORY {
		/**
		 * Each beacon is looked up by these categories. TPBeaconUtils creates at most one action
		 * of each.
		 */
		ON_ENTRY,
		ON_EXIT
	}


	/**
	 * Conteudo do alerta, quando existir.
	 */
	private TPBeaconAlert alertContent;
	/**
	 * Tipo da ação.
	 */
	private int actionType;
	/**
	 * Categoria da Ação. (Dentro ou Fora do Beacon)
	 */
	private ACTION_CATERGORY actionCategory;
	/**
	 * Lista de opções.
	 */
	private TPBeaconOptions options;

	public TPBeaconAlert getAlertContent() {
		return alertContent;
	}

	public void setAlertContent(TPBeaconAlert alertContent) {
		this.alertContent = alertContent;
	}

	public int getActionType() {
		return actionType;
	}

	public void setActionType(int actionType) {
		this.actionType = actionType;
	}

	/**
	 * TPBeacon calls equals on this value, so it must be set before the action is added to a
	 * beacon.
	 */
	public ACTION_CATERGORY getActionCategory() {
		return actionCategory;
	}

	public void setActionCategory(ACTION_CATERGORY actionCategory) {
		this.actionCategory = actionCategory;
	}

	public TPBeaconOptions getOptions() {
		return options;
	}

	public void setOptions(TPBeaconOptions options) {
		this.options = options;
	}

}
