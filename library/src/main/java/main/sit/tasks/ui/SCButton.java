/*
 * Button control whose info speaks the base announcement, then a conditional tip.
 */
package main.sit.tasks.ui;

public class SCButton extends SControl 
{
  public SCButton()
  {
    super();
    this.setType("Button");
  }

  @Override
  public void info()
  {
    super.info();
    conditionalInfoTip();
  }
} // end of class SCButton
