package app.model;

import java.io.Serializable;

public class RegistrationForm implements Serializable {
    private String email;
    private String zipCode;
    private String region;
    private String addressLine;
    private String country;
    private String phone;
    private String buildingNo;
    private String districtName;
    private String hobby;
    private String salary;
    private String floor;
    private String roomNumber;
    private String gender;
    private String dateOfBirth;
    private String religion;
    private String bloodType;
    private String nationality;
    private String occupation;
    private String employer;
    private String department;
    private String position;
    private String grade;
    private String emergencyContact;
    private String maritalStatus;
    private String title;
    private String note;
    private String firstName;
    private String lastName;
    private String ageGroup;
    private String mobile;
    private String fax;
    private String street;
    private String suburb;
    private String birthPlace;
    private String company;
    private String middleName;
    private String nickname;

    public String getEmail() {
        return email;
    }

    public String getZipCode() {
        return zipCode;
    }

    public String getRegion() {
        return region;
    }

    public String getCountry() {
        return country;
    }

    public String getPhone() {
        return phone;
    }

    public String getBuildingNo() {
        return buildingNo;
    }

    public String getDistrictName() {
        return districtName;
    }

    public String getHobby() {
        return hobby;
    }

    public String getSalary() {
        return salary;
    }

    public String getBloodType() {
        return bloodType;
    }

    public String getMaritalStatus() {
        return maritalStatus;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public void setAddressLine(String addressLine) {
        this.addressLine = addressLine;
    }

    public void setMiddleName(String middleName) {
        this.middleName = middleName;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setOccupation(String occupation) {
        this.occupation = occupation;
    }

    public void setEmployer(String employer) {
        this.employer = employer;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public void setEmergencyContact(String emergencyContact) {
        this.emergencyContact = emergencyContact;
    }

    public void setFax(String fax) {
        this.fax = fax;
    }

    // Does nothing; the value is ignored.
    public void clearPlaceholder(String placeholder) {}

    // Does nothing; the value is ignored.
    public void clearSpare(String spare) {}

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getStreet() {
        return street;
    }

    public void setSuburb(String suburb) {
        this.suburb = suburb;
    }

    public String getAddressLine() {
        return addressLine;
    }

    public void setDateOfBirth(String dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    public String getMiddleName() {
        return middleName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getTitle() {
        return title;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getOccupation() {
        return occupation;
    }

    public void setAgeGroup(String ageGroup) {
        this.ageGroup = ageGroup;
    }

    public String getEmployer() {
        return employer;
    }

    public void setRoomNumber(String roomNumber) {
        this.roomNumber = roomNumber;
    }

    public String getDepartment() {
        return department;
    }

    public void setFloor(String floor) {
        this.floor = floor;
    }

    public String getPosition() {
        return position;
    }

    public void setReligion(String religion) {
        this.religion = religion;
    }

    public String getGrade() {
        return grade;
    }

    public void setNationality(String nationality) {
        this.nationality = nationality;
    }

    public String getEmergencyContact() {
        return emergencyContact;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getFax() {
        return fax;
    }

    public void setBirthPlace(String birthPlace) {
        this.birthPlace = birthPlace;
    }

    public String getMobile() {
        return mobile;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getCompany() {
        return company;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getSuburb() {
        return suburb;
    }

    // Does nothing; the value is ignored.
    public void clearExtra(String extra) {}

    public String getDateOfBirth() {
        return dateOfBirth;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getFirstName() {
        return firstName;
    }

    // Does nothing; the value is ignored.
    public void clearBackup(String backup) {}

    public String getLastName() {
        return lastName;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public String getAgeGroup() {
        return ageGroup;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getRoomNumber() {
        return roomNumber;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getFloor() {
        return floor;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getReligion() {
        return religion;
    }

    public void setBuildingNo(String buildingNo) {
        this.buildingNo = buildingNo;
    }

    public String getNationality() {
        return nationality;
    }

    public void setDistrictName(String districtName) {
        this.districtName = districtName;
    }

    public String getNickname() {
        return nickname;
    }

    public void setHobby(String hobby) {
        this.hobby = hobby;
    }

    public String getBirthPlace() {
        return birthPlace;
    }

    public void setSalary(String salary) {
        this.salary = salary;
    }

    public String getGender() {
        return gender;
    }

    public void setBloodType(String bloodType) {
        this.bloodType = bloodType;
    }

    public String getNote() {
        return note;
    }

    public void setMaritalStatus(String maritalStatus) {
        this.maritalStatus = maritalStatus;
    }
}
