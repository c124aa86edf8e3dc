/*
 * Groups event payload types as nested classes. Its one type carries the ids chosen in a
 * conversation selector, split into contacts, groups, folders and files. Each list holds plain id
 * strings, as the field comments note. The receiver reads them back through the getters.
 */
package cn.rongcloud.rce.base.bean;

import java.util.List;

public class Event {
    /**
     * Has no default constructor, so all four lists are passed at creation, though any of them may
     * be null because nothing checks them.
     */
    public static class ConversationSelectorEvent {
        private List<String> selectedContactInfos; //contactId(targetId)
        private List<String> selectedGroupInfos;    //groupId (targetId)
        private List<String> selectedFolderInfos;   //folderId (targetUserId)
        private List<String> selectedFileInfos;      //fileId  (objectName)

        /**
         * Keeps the given list references as they are, so a later change to a passed list is
         * visible through this event.
         */
        public ConversationSelectorEvent(List<String> selectedContactInfos, List<String> selectedGroupInfos, List<String> selectedFolderInfos, List<String> selectedFileInfos) {
            this.selectedContactInfos = selectedContactInfos;
            this.selectedGroupInfos = selectedGroupInfos;
            this.selectedFolderInfos = selectedFolderInfos;
            this.selectedFileInfos = selectedFileInfos;
        }

        /**
         * Returns the stored list itself, so a receiver that modifies it also changes what every
         * other holder of this event sees.
         */
        public List<String> getSelectedContactInfos() {
            return selectedContactInfos;
        }

        public void setSelectedContactInfos(List<String> selectedContactInfos) {
            this.selectedContactInfos = selectedContactInfos;
        }

        public List<String> getSelectedGroupInfos() {
            return selectedGroupInfos;
        }

        public void setSelectedGroupInfos(List<String> selectedGroupInfos) {
            this.selectedGroupInfos = selectedGroupInfos;
        }

        public List<String> getSelectedFolderInfos() {
            return selectedFolderInfos;
        }

        public void setSelectedFolderInfos(List<String> selectedFolderInfos) {
            this.selectedFolderInfos = selectedFolderInfos;
        }

        public List<String> getSelectedFileInfos() {
            return selectedFileInfos;
        }

        public void setSelectedFileInfos(List<String> selectedFileInfos) {
            this.selectedFileInfos = selectedFileInfos;
        }
    }
}
