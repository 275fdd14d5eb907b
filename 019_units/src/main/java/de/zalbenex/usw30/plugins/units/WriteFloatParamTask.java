/*
 * Writes a float parameter for a group to the unit as a 16-bit integer with the low byte first,
 * and then calls startPolling on the controller.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.plugins.IPlugin;

//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
//class WriteFloatParamTask
//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
final class WriteFloatParamTask implements Runnable
{
 
  private byte group;
  private byte param;
  private float value;
  private UfoCompactControllerUFO391CI controller;
 
  ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
  // Constructor
  ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
  WriteFloatParamTask(
  UfoCompactControllerUFO391CI controller,
  byte group,
  byte param,
  float value )
  {
    this.controller = controller;
    this.group  = group;
    this.param  = param;
    this.value  = value;
  }
 
  @Override
  public final void run()
  {
    // Both bytes come from the value truncated toward zero: 300.7f becomes int 300 and is sent as
    // 0x2C then 0x01. The fraction is lost, and only the low 16 bits of the integer part are kept.
    controller.transferData(
    IPlugin.TransferMode.WRITE,
    new byte[]{group, 0x00, (byte)0x0d, 0x04, param, 0x00, (byte)value, (byte)(((int)value)>>8)},
    true );
      // Unlike WriteIntParamTask, this task calls startPolling once the write call returns.
      controller.startPolling();
  }
}
