/*
 * Exposes an OPML document as a tree model whose root wraps the document's body node. The
 * constructor resolves the login for the media group before it parses the file, so a rejected
 * login stops construction before any parsing. Parse failures and a missing body node both surface
 * as STreeException.
 */
package briveFen.plugin;

import core.support.TCBundleConfig;

import extra.model.tree.SBaseTreeModel;
import extra.model.tree.STreeException;
import extra.model.tree.STreeModelInterface;
import extra.model.tree.STreeNodeModelInterface;

import main.support.SHTTPConnectorException;
import main.support.SLoginException;
import main.support.SLoginManager;

import media.opml.SOPML;
import media.opml.SOPMLException;

import org.w3c.dom.Node;

public class SOutlineTreeAdapter extends SBaseTreeModel implements STreeModelInterface {

  private TCBundleConfig fBundleConfig;
  
  public SOutlineTreeAdapter(TCBundleConfig bundleConfig, String mediaGroupIdentifier, String sourcePath) throws STreeException, SLoginException, SHTTPConnectorException {
    fBundleConfig = bundleConfig;
    // Spaces become underscores to form the directory key, e.g. "Radio Shows" gives Radio_Shows.
    String mediaGroupDirectory = mediaGroupIdentifier.replaceAll(" ", "_");
    //Login
    SLoginManager loginManager = SLoginManager.getInstance();
    if(loginManager.conditionalLoadLogin(fBundleConfig, mediaGroupDirectory)) {
      String username = loginManager.getUsername();
      String password = loginManager.getPassword();
      // The login is registered only when both credentials are present and neither, once
      // lowercased, equals the fixed string it is compared with below.
      if(username != null && password != null) {
        if(username.toLowerCase().equals("myusername") || password.toLowerCase().equals("mypassword")) {
          throw new SLoginException("You must specify a username and password to use this directory");
        }
        loginManager.registerLogin();
      }
    }
    
    Node rootDomNode = null;
    try {
      SOPML tree = new SOPML(sourcePath, false, true);
      rootDomNode = tree.getBodyNode();
    }
    catch(SOPMLException ex) {
      throw new STreeException(ex.toString());
    }
    if(rootDomNode == null) {  throw new STreeException("Dom node not found in OPML file");  }
    fRoot = new SOutlineTreeNodeAdapter(rootDomNode);
  }

  @Override
  public boolean isRoot(Object node) {
    Node domRoot = (Node) fRoot.getBaseNode();
    Node domNode = (Node) ((STreeNodeModelInterface) node).getBaseNode();
    if(domRoot == domNode) {
      return true;
    }
    return false;
  }
  
}
