// Stand-in for the GroupManager plug-in: a group's variables, such as "prefix" and "suffix".
package org.anjocaido.groupmanager.data;

import java.util.LinkedHashMap;
import java.util.Map;

public class GroupVariables {
	private final Map<String, Object> vars = new LinkedHashMap<>();

	/** Sets the variable; null removes it. */
	public void addVar(String name, Object value) {
		if (value == null) vars.remove(name);
		else vars.put(name, value);
	}

	/** The variable as text, or "" when it is not set. */
	public String getVarString(String name) {
		Object value = vars.get(name);
		return value == null ? "" : value.toString();
	}
}
