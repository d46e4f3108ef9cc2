/*
 * Immutable pair of a display caption and the scope string it stands for, read through two
 * getters.
 */
package garneVik.plugin.find;

public class SFindScopeItem
{
	private String fCaption;
	private String fScope;
	
	public SFindScopeItem(String caption, String scope)
	{
		fCaption = caption;
		fScope = scope;
	} // end constructor SFindScopeItem()
	
	public String getCaption()
	{ return fCaption; }

	public String getScope()
	{ return fScope; }
	
} // end class
