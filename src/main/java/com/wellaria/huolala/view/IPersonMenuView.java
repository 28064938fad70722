/*
 * Person menu screen contract with two dialogs and a vehicle type getter.
 */
package com.wellaria.huolala.view;

public interface IPersonMenuView {
    void showErrorNetDialog();

    void showResponseDialog();

    String getVehicleType();
}
