package main.services;

import garneVik.bundle.service.STCServiceInterface;

/**
 * The framework service: the command path (command filter, command FIFO and the master
 * command thread), the application list, audio and TTS control, delayed operations and
 * delayed speech shared by all bundles.
 * <p>
 * garneVik.bundle.service.STCServiceInterface is the same interface under another name: this one
 * is the name its callers use.
 */
public interface SFrameworkServiceInterface extends STCServiceInterface
{
}
