/*
 * Shows blocking JavaFX alert dialogs of the warning, error and information kinds through one
 * lazily created shared instance. Each show method builds an alert with a single OK button, shows
 * the header text only when asked and non-null, sets the title and waits until the user closes the
 * dialog.
 */
package source;

import javafx.scene.control.Alert;
import javafx.scene.control.Alert.AlertType;
import javafx.scene.control.ButtonType;

public class Alerts {

   private Alerts() {}
   
   private static Alerts alerts;
   
   public static Alerts getInstance() {
      // Created on the first call; later calls return the same object.
      if(alerts == null) {
         alerts = new Alerts();
      }
      
      return alerts;
   }
   
   public void showWarning(String title, String message,
                       boolean showHeader, String headerText) {      
      Alert alert = new Alert(AlertType.WARNING, message, ButtonType.OK);
      // Setting a null header removes the header area, so the dialog shows only the title and the
      // message.
      if(showHeader && headerText != null) {
         alert.setHeaderText(headerText);
      } else {
         alert.setHeaderText(null);
      }
      alert.setTitle(title);
      alert.showAndWait();       
   }
   
   public void showError(String title, String message,
                       boolean showHeader, String headerText) {      
      Alert alert = new Alert(AlertType.ERROR, message, ButtonType.OK);
      if(showHeader && headerText != null) {
         alert.setHeaderText(headerText);
      } else {
         alert.setHeaderText(null);
      }
      alert.setTitle(title);
      alert.showAndWait();       
   }
   
   public void showInfo(String title, String message,
                       boolean showHeader, String headerText) {      
      Alert alert = new Alert(AlertType.INFORMATION, message, ButtonType.OK);
      if(showHeader && headerText != null) {
         alert.setHeaderText(headerText);
      } else {
         alert.setHeaderText(null);
      }
      alert.setTitle(title);
      alert.showAndWait();       
   }
}
