package pt.fenvenor.tpframework.beacons;

import java.util.HashMap;

/**
 * Classe das opções da ação do beacon. 
 * 
 * Cada beacon pode ter várias opções com valores diferentes, esta lista é dinâmica e irá variar consoante a ação definida.
 */
public class TPBeaconOptions {

	/**
	 * Lista de opções.
	 */
	private HashMap<String, String> options = new HashMap<String, String>();
	
	/**
	 * Adicionar uma nova opção
	 * @param option - Chave da opções
	 * @param value - Valor 
	 */
	public void addOption(String option, String value){
		// A repeated key replaces the earlier value. HashMap also accepts null keys and values.
		options.put(option, value);
	}
	
	/**
	 * Validar se existe uma opção
	 * @param option - Chave da opções
	 * @return True se existir False caso contrário.
	 */
	public boolean containsKey(String option){
		return options.containsKey(option);
	}
	
	/**
	 * Obter o valor de uma opção
	 * @param option - Chave da opções
	 * @return O valor, caso não exista retorna null.
	 */
	public String getValue(String option){
		// Null can mean the key is absent or that null was stored under it. Use containsKey to
		// tell the two apart.
		return options.get(option);
	}
	
	/**
	 * Remover uma opção
	 * @param option - Chave da opções
	 */
	public void removeValue(String option){
		options.remove(option);
	}
	
}
