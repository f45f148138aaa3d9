/*
 * Plain mutable data holder with three nested levels. The outer object keeps an int status, a
 * String msg and a DataDTO; the DataDTO keeps a long list of user, money, address and flag values
 * plus an OrderStatusNumDTO; that innermost type keeps order counters and payment flags. Nothing
 * is computed, and each getter hands back whatever its setter last stored. Reading the order
 * counters takes the path getData() then getOrderStatusNum(), and either step returns null if it
 * was never set, so each hop needs a null check. Instances are not synchronized, so sharing one
 * across threads needs outside coordination.
 */
package com.elvolio.smartcommunityclient.bean;

public class SupermarketUserBean {


    /**
     * Defaults to 0 when setStatus is never called, so a missing status cannot be told apart from
     * a stored 0.
     */
    private int status;
    /**
     * Holds null until set; unlike PayBean.getMsg, getMsg here passes null straight through to the
     * caller.
     */
    private String msg;
    /**
     * Null until setData runs, so getData().getPhone() on a fresh instance throws
     * NullPointerException.
     */
    private DataDTO data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Returns the stored DataDTO reference itself, so changing fields on the result also changes
     * what this bean holds.
     */
    public DataDTO getData() {
        return data;
    }

    /**
     * Stores the reference given, including null, which makes later getData calls return null
     * again.
     */
    public void setData(DataDTO data) {
        this.data = data;
    }

    /**
     * Static nested type, so it can be built and filled on its own and then attached with setData.
     * Its fields split three ways by declared type. String fields read null when unset, and
     * boolean fields read false. Object fields read null and can hold any runtime type the filling
     * code stores.
     */
    public static class DataDTO {

        /**
         * uid is declared Object, so code that needs a number must test with instanceof before
         * casting; for example, casting a stored String to Integer throws ClassCastException.
         */
        private Object uid;
        /**
         * real_name and nickname are independent Strings, each null until set.
         */
        private String real_name;
        private Object birthday;
        private String card_id;
        private String mark;
        private Object partner_id;
        private Object group_id;
        private String nickname;
        private String avatar;
        /**
         * phone and record_phone are separate fields, and setting one does not fill the other.
         */
        private String phone;
        private Object add_time;
        private Object last_time;
        /**
         * now_money and brokerage_price are Strings, so arithmetic needs parsing first.
         * Double.parseDouble on a value such as 12.50 gives 12.5, while non-numeric text throws
         * NumberFormatException.
         */
        private String now_money;
        private String brokerage_price;
        private Object integral;
        private String exp;
        private Object sign_num;
        /**
         * This status is an Object inside DataDTO and is unrelated to the int status of the outer
         * class; setting one leaves the other untouched.
         */
        private Object status;
        private Object level;
        /**
         * agent_level (Object), agent_level_name (String) and is_agent_level (boolean) are three
         * separate fields, and no code keeps them consistent with each other.
         */
        private Object agent_level;
        private Object spread_open;
        private Object spread_uid;
        private Object spread_time;
        private Object spread_lottery;
        /**
         * work_uid and work_userid are separate Object fields with no shared setter.
         */
        private Object work_uid;
        private Object work_userid;
        private String user_type;
        private Object is_promoter;
        private Object pay_count;
        private Object spread_count;
        /**
         * Spelled addres, and its accessors getAddres and setAddres keep that spelling.
         */
        private String addres;
        /**
         * Declared boolean, so it reads false when never set and its getter is named isAdminid
         * rather than getAdminid.
         */
        private boolean adminid;
        private String login_type;
        private String login_city;
        private String record_phone;
        private Object is_money_level;
        private Object is_ever_level;
        /**
         * overdue_time, like add_time and last_time, is an Object, so this class enforces no date
         * type or unit.
         */
        private Object overdue_time;
        private String uniqid;
        /**
         * bar_code and uniqid are Strings returned exactly as stored, and are null when unset.
         */
        private String bar_code;
        private Object rand_code;
        private Object sex;
        /**
         * provincials is a single String, while province, city, area and street are separate
         * Object fields; nothing derives one from the others.
         */
        private String provincials;
        private Object province;
        private Object city;
        private Object area;
        private Object street;
        private Object is_del;
        private Object delete_time;
        private Object store_id;
        /**
         * Primitive boolean, so a value that was never set and an explicit false look the same to
         * callers of isSvip_open.
         */
        private boolean svip_open;
        private boolean is_open_member;
        private String agent_level_name;
        /**
         * is_complete, like the other is_-named Object fields such as is_del and is_promoter, is
         * not a boolean; testing it needs an instanceof check or a comparison against whatever
         * value type was stored.
         */
        private Object is_complete;
        private Object couponCount;
        /**
         * like and collectCount are Strings, so a count in collectCount must be parsed before a
         * numeric comparison; compared as text, 10 sorts before 9.
         */
        private String like;
        private String collectCount;
        /**
         * The only DataDTO field typed as another nested class; it stays null until
         * setOrderStatusNum runs.
         */
        private OrderStatusNumDTO orderStatusNum;
        private Object notice;
        private Object recharge;
        private Object orderStatusSum;
        private Object extractTotalPrice;
        private String extractPrice;
        /**
         * statu is a field of its own, separate from status above. The two names differ by one
         * letter, so a mistyped getter call still compiles and silently reads the other value.
         */
        private Object statu;
        private boolean spread_status;
        private Object broken_commission;
        /**
         * commissionCount is stored as a String while broken_commission is an Object, and no code
         * here links the two.
         */
        private String commissionCount;
        /**
         * vip is a boolean, while vip_status and pay_vip_status are separate fields of types
         * Object and boolean; none of the setters updates the others.
         */
        private boolean vip;
        private Object yesterDay;
        private Object recharge_switch;
        private Object broken_day;
        private Object balance_func_status;
        /**
         * Spelled invioce_func, with accessors isInvioce_func and setInvioce_func in the same
         * spelling.
         */
        private boolean invioce_func;
        private boolean special_invoice;
        private boolean pay_vip_status;
        private Object member_style;
        private Object vip_status;
        private Object service_num;
        /**
         * A primitive boolean among many Object fields; in this class only the boolean fields are
         * guaranteed to have a non-null value.
         */
        private boolean is_agent_level;
        private Object visit_num;
        /**
         * The three user_extract status fields are independent Objects, and each reads null until
         * its own setter is called.
         */
        private Object user_extract_bank_status;
        private Object user_extract_wechat_status;
        private Object user_extract_alipay_status;

        /**
         * Returns the stored Object unchanged, with no conversion to a numeric type.
         */
        public Object getUid() {
            return uid;
        }

        public void setUid(Object uid) {
            this.uid = uid;
        }

        public String getReal_name() {
            return real_name;
        }

        public void setReal_name(String real_name) {
            this.real_name = real_name;
        }

        public Object getBirthday() {
            return birthday;
        }

        public void setBirthday(Object birthday) {
            this.birthday = birthday;
        }

        public String getCard_id() {
            return card_id;
        }

        public void setCard_id(String card_id) {
            this.card_id = card_id;
        }

        public String getMark() {
            return mark;
        }

        public void setMark(String mark) {
            this.mark = mark;
        }

        public Object getPartner_id() {
            return partner_id;
        }

        public void setPartner_id(Object partner_id) {
            this.partner_id = partner_id;
        }

        public Object getGroup_id() {
            return group_id;
        }

        public void setGroup_id(Object group_id) {
            this.group_id = group_id;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public Object getAdd_time() {
            return add_time;
        }

        public void setAdd_time(Object add_time) {
            this.add_time = add_time;
        }

        public Object getLast_time() {
            return last_time;
        }

        public void setLast_time(Object last_time) {
            this.last_time = last_time;
        }

        /**
         * Returns the text as stored; no rounding or formatting is applied here.
         */
        public String getNow_money() {
            return now_money;
        }

        public void setNow_money(String now_money) {
            this.now_money = now_money;
        }

        public String getBrokerage_price() {
            return brokerage_price;
        }

        public void setBrokerage_price(String brokerage_price) {
            this.brokerage_price = brokerage_price;
        }

        public Object getIntegral() {
            return integral;
        }

        public void setIntegral(Object integral) {
            this.integral = integral;
        }

        public String getExp() {
            return exp;
        }

        public void setExp(String exp) {
            this.exp = exp;
        }

        public Object getSign_num() {
            return sign_num;
        }

        public void setSign_num(Object sign_num) {
            this.sign_num = sign_num;
        }

        public Object getStatus() {
            return status;
        }

        /**
         * Accepts any Object, including an Integer or a String, and getStatus on DataDTO returns
         * it unchanged.
         */
        public void setStatus(Object status) {
            this.status = status;
        }

        public Object getLevel() {
            return level;
        }

        public void setLevel(Object level) {
            this.level = level;
        }

        public Object getAgent_level() {
            return agent_level;
        }

        public void setAgent_level(Object agent_level) {
            this.agent_level = agent_level;
        }

        public Object getSpread_open() {
            return spread_open;
        }

        public void setSpread_open(Object spread_open) {
            this.spread_open = spread_open;
        }

        public Object getSpread_uid() {
            return spread_uid;
        }

        public void setSpread_uid(Object spread_uid) {
            this.spread_uid = spread_uid;
        }

        public Object getSpread_time() {
            return spread_time;
        }

        public void setSpread_time(Object spread_time) {
            this.spread_time = spread_time;
        }

        public Object getSpread_lottery() {
            return spread_lottery;
        }

        public void setSpread_lottery(Object spread_lottery) {
            this.spread_lottery = spread_lottery;
        }

        public Object getWork_uid() {
            return work_uid;
        }

        public void setWork_uid(Object work_uid) {
            this.work_uid = work_uid;
        }

        public Object getWork_userid() {
            return work_userid;
        }

        public void setWork_userid(Object work_userid) {
            this.work_userid = work_userid;
        }

        public String getUser_type() {
            return user_type;
        }

        public void setUser_type(String user_type) {
            this.user_type = user_type;
        }

        public Object getIs_promoter() {
            return is_promoter;
        }

        public void setIs_promoter(Object is_promoter) {
            this.is_promoter = is_promoter;
        }

        public Object getPay_count() {
            return pay_count;
        }

        public void setPay_count(Object pay_count) {
            this.pay_count = pay_count;
        }

        /**
         * pay_count and spread_count are Objects, so a caller wanting numbers must check
         * instanceof Number before calling intValue.
         */
        public Object getSpread_count() {
            return spread_count;
        }

        public void setSpread_count(Object spread_count) {
            this.spread_count = spread_count;
        }

        public String getAddres() {
            return addres;
        }

        public void setAddres(String addres) {
            this.addres = addres;
        }

        /**
         * Boolean fields use is-prefixed getters built from the field name, which yields doubled
         * names such as isIs_open_member further down.
         */
        public boolean isAdminid() {
            return adminid;
        }

        public void setAdminid(boolean adminid) {
            this.adminid = adminid;
        }

        public String getLogin_type() {
            return login_type;
        }

        public void setLogin_type(String login_type) {
            this.login_type = login_type;
        }

        public String getLogin_city() {
            return login_city;
        }

        public void setLogin_city(String login_city) {
            this.login_city = login_city;
        }

        public String getRecord_phone() {
            return record_phone;
        }

        public void setRecord_phone(String record_phone) {
            this.record_phone = record_phone;
        }

        public Object getIs_money_level() {
            return is_money_level;
        }

        public void setIs_money_level(Object is_money_level) {
            this.is_money_level = is_money_level;
        }

        public Object getIs_ever_level() {
            return is_ever_level;
        }

        public void setIs_ever_level(Object is_ever_level) {
            this.is_ever_level = is_ever_level;
        }

        public Object getOverdue_time() {
            return overdue_time;
        }

        public void setOverdue_time(Object overdue_time) {
            this.overdue_time = overdue_time;
        }

        public String getUniqid() {
            return uniqid;
        }

        public void setUniqid(String uniqid) {
            this.uniqid = uniqid;
        }

        public String getBar_code() {
            return bar_code;
        }

        public void setBar_code(String bar_code) {
            this.bar_code = bar_code;
        }

        public Object getRand_code() {
            return rand_code;
        }

        public void setRand_code(Object rand_code) {
            this.rand_code = rand_code;
        }

        public Object getSex() {
            return sex;
        }

        public void setSex(Object sex) {
            this.sex = sex;
        }

        public String getProvincials() {
            return provincials;
        }

        public void setProvincials(String provincials) {
            this.provincials = provincials;
        }

        public Object getProvince() {
            return province;
        }

        public void setProvince(Object province) {
            this.province = province;
        }

        public Object getCity() {
            return city;
        }

        public void setCity(Object city) {
            this.city = city;
        }

        public Object getArea() {
            return area;
        }

        public void setArea(Object area) {
            this.area = area;
        }

        public Object getStreet() {
            return street;
        }

        public void setStreet(Object street) {
            this.street = street;
        }

        public Object getIs_del() {
            return is_del;
        }

        public void setIs_del(Object is_del) {
            this.is_del = is_del;
        }

        public Object getDelete_time() {
            return delete_time;
        }

        public void setDelete_time(Object delete_time) {
            this.delete_time = delete_time;
        }

        public Object getStore_id() {
            return store_id;
        }

        public void setStore_id(Object store_id) {
            this.store_id = store_id;
        }

        public boolean isSvip_open() {
            return svip_open;
        }

        public void setSvip_open(boolean svip_open) {
            this.svip_open = svip_open;
        }

        /**
         * The name is the is prefix plus the field name is_open_member, so callers must write
         * isIs_open_member.
         */
        public boolean isIs_open_member() {
            return is_open_member;
        }

        public void setIs_open_member(boolean is_open_member) {
            this.is_open_member = is_open_member;
        }

        public String getAgent_level_name() {
            return agent_level_name;
        }

        public void setAgent_level_name(String agent_level_name) {
            this.agent_level_name = agent_level_name;
        }

        public Object getIs_complete() {
            return is_complete;
        }

        public void setIs_complete(Object is_complete) {
            this.is_complete = is_complete;
        }

        public Object getCouponCount() {
            return couponCount;
        }

        public void setCouponCount(Object couponCount) {
            this.couponCount = couponCount;
        }

        public String getLike() {
            return like;
        }

        public void setLike(String like) {
            this.like = like;
        }

        public String getCollectCount() {
            return collectCount;
        }

        public void setCollectCount(String collectCount) {
            this.collectCount = collectCount;
        }

        /**
         * Returns the same OrderStatusNumDTO instance that was set, or null; check for null before
         * reading any counter.
         */
        public OrderStatusNumDTO getOrderStatusNum() {
            return orderStatusNum;
        }

        public void setOrderStatusNum(OrderStatusNumDTO orderStatusNum) {
            this.orderStatusNum = orderStatusNum;
        }

        public Object getNotice() {
            return notice;
        }

        public void setNotice(Object notice) {
            this.notice = notice;
        }

        public Object getRecharge() {
            return recharge;
        }

        public void setRecharge(Object recharge) {
            this.recharge = recharge;
        }

        public Object getOrderStatusSum() {
            return orderStatusSum;
        }

        public void setOrderStatusSum(Object orderStatusSum) {
            this.orderStatusSum = orderStatusSum;
        }

        public Object getExtractTotalPrice() {
            return extractTotalPrice;
        }

        public void setExtractTotalPrice(Object extractTotalPrice) {
            this.extractTotalPrice = extractTotalPrice;
        }

        public String getExtractPrice() {
            return extractPrice;
        }

        public void setExtractPrice(String extractPrice) {
            this.extractPrice = extractPrice;
        }

        public Object getStatu() {
            return statu;
        }

        public void setStatu(Object statu) {
            this.statu = statu;
        }

        public boolean isSpread_status() {
            return spread_status;
        }

        public void setSpread_status(boolean spread_status) {
            this.spread_status = spread_status;
        }

        public Object getBroken_commission() {
            return broken_commission;
        }

        public void setBroken_commission(Object broken_commission) {
            this.broken_commission = broken_commission;
        }

        public String getCommissionCount() {
            return commissionCount;
        }

        public void setCommissionCount(String commissionCount) {
            this.commissionCount = commissionCount;
        }

        public boolean isVip() {
            return vip;
        }

        public void setVip(boolean vip) {
            this.vip = vip;
        }

        public Object getYesterDay() {
            return yesterDay;
        }

        public void setYesterDay(Object yesterDay) {
            this.yesterDay = yesterDay;
        }

        public Object getRecharge_switch() {
            return recharge_switch;
        }

        public void setRecharge_switch(Object recharge_switch) {
            this.recharge_switch = recharge_switch;
        }

        public Object getBroken_day() {
            return broken_day;
        }

        public void setBroken_day(Object broken_day) {
            this.broken_day = broken_day;
        }

        public Object getBalance_func_status() {
            return balance_func_status;
        }

        public void setBalance_func_status(Object balance_func_status) {
            this.balance_func_status = balance_func_status;
        }

        public boolean isInvioce_func() {
            return invioce_func;
        }

        public void setInvioce_func(boolean invioce_func) {
            this.invioce_func = invioce_func;
        }

        public boolean isSpecial_invoice() {
            return special_invoice;
        }

        public void setSpecial_invoice(boolean special_invoice) {
            this.special_invoice = special_invoice;
        }

        public boolean isPay_vip_status() {
            return pay_vip_status;
        }

        public void setPay_vip_status(boolean pay_vip_status) {
            this.pay_vip_status = pay_vip_status;
        }

        public Object getMember_style() {
            return member_style;
        }

        public void setMember_style(Object member_style) {
            this.member_style = member_style;
        }

        public Object getVip_status() {
            return vip_status;
        }

        public void setVip_status(Object vip_status) {
            this.vip_status = vip_status;
        }

        public Object getService_num() {
            return service_num;
        }

        public void setService_num(Object service_num) {
            this.service_num = service_num;
        }

        /**
         * Reads false when unset, independent of whatever Object is held in agent_level.
         */
        public boolean isIs_agent_level() {
            return is_agent_level;
        }

        public void setIs_agent_level(boolean is_agent_level) {
            this.is_agent_level = is_agent_level;
        }

        /**
         * visit_num and service_num are Objects, so they read null rather than 0 when never set.
         */
        public Object getVisit_num() {
            return visit_num;
        }

        public void setVisit_num(Object visit_num) {
            this.visit_num = visit_num;
        }

        public Object getUser_extract_bank_status() {
            return user_extract_bank_status;
        }

        public void setUser_extract_bank_status(Object user_extract_bank_status) {
            this.user_extract_bank_status = user_extract_bank_status;
        }

        public Object getUser_extract_wechat_status() {
            return user_extract_wechat_status;
        }

        public void setUser_extract_wechat_status(Object user_extract_wechat_status) {
            this.user_extract_wechat_status = user_extract_wechat_status;
        }

        public Object getUser_extract_alipay_status() {
            return user_extract_alipay_status;
        }

        public void setUser_extract_alipay_status(Object user_extract_alipay_status) {
            this.user_extract_alipay_status = user_extract_alipay_status;
        }

        /**
         * Static nested inside DataDTO, so from outside it is named
         * SupermarketUserBean.DataDTO.OrderStatusNumDTO and can be created without any enclosing
         * instance.
         */
        public static class OrderStatusNumDTO {

            /**
             * All count fields are Strings, so combining them with + concatenates text. For
             * example, unpaid_count 2 and unshipped_count 3 give 23, not 5, unless each is parsed
             * with Integer.parseInt first.
             */
            private String order_count;
            /**
             * sum_price is text too. If it holds a decimal value such as 10.5, Integer.parseInt
             * throws NumberFormatException, while Double.parseDouble returns 10.5.
             */
            private String sum_price;
            private String unpaid_count;
            private String unshipped_count;
            private String received_count;
            private String evaluated_count;
            private String unwritoff_count;
            private String complete_count;
            private String refunding_count;
            private String refunded_count;
            private String refund_count;
            /**
             * yue_pay_status and pay_weixin_open are Objects but ali_pay_status is a boolean, so
             * the three payment flags must be read and tested in different ways.
             */
            private Object yue_pay_status;
            private Object pay_weixin_open;
            /**
             * Defaults to false when never set, unlike the two Object flags above, which default
             * to null.
             */
            private boolean ali_pay_status;

            /**
             * Returns the raw text; an unset counter gives null, and Integer.parseInt on null
             * throws NumberFormatException.
             */
            public String getOrder_count() {
                return order_count;
            }

            public void setOrder_count(String order_count) {
                this.order_count = order_count;
            }

            public String getSum_price() {
                return sum_price;
            }

            public void setSum_price(String sum_price) {
                this.sum_price = sum_price;
            }

            public String getUnpaid_count() {
                return unpaid_count;
            }

            public void setUnpaid_count(String unpaid_count) {
                this.unpaid_count = unpaid_count;
            }

            public String getUnshipped_count() {
                return unshipped_count;
            }

            public void setUnshipped_count(String unshipped_count) {
                this.unshipped_count = unshipped_count;
            }

            public String getReceived_count() {
                return received_count;
            }

            public void setReceived_count(String received_count) {
                this.received_count = received_count;
            }

            public String getEvaluated_count() {
                return evaluated_count;
            }

            public void setEvaluated_count(String evaluated_count) {
                this.evaluated_count = evaluated_count;
            }

            public String getUnwritoff_count() {
                return unwritoff_count;
            }

            public void setUnwritoff_count(String unwritoff_count) {
                this.unwritoff_count = unwritoff_count;
            }

            public String getComplete_count() {
                return complete_count;
            }

            public void setComplete_count(String complete_count) {
                this.complete_count = complete_count;
            }

            public String getRefunding_count() {
                return refunding_count;
            }

            public void setRefunding_count(String refunding_count) {
                this.refunding_count = refunding_count;
            }

            public String getRefunded_count() {
                return refunded_count;
            }

            public void setRefunded_count(String refunded_count) {
                this.refunded_count = refunded_count;
            }

            /**
             * refund_count, refunding_count and refunded_count are three separate Strings; nothing
             * here checks that one equals the sum of the others.
             */
            public String getRefund_count() {
                return refund_count;
            }

            public void setRefund_count(String refund_count) {
                this.refund_count = refund_count;
            }

            public Object getYue_pay_status() {
                return yue_pay_status;
            }

            /**
             * Accepts any Object, so whatever type is stored here is what getYue_pay_status later
             * returns.
             */
            public void setYue_pay_status(Object yue_pay_status) {
                this.yue_pay_status = yue_pay_status;
            }

            public Object getPay_weixin_open() {
                return pay_weixin_open;
            }

            public void setPay_weixin_open(Object pay_weixin_open) {
                this.pay_weixin_open = pay_weixin_open;
            }

            /**
             * Boolean getter named with the is prefix, following the same pattern as the DataDTO
             * flags.
             */
            public boolean isAli_pay_status() {
                return ali_pay_status;
            }

            /**
             * Takes a primitive, so passing a null Boolean throws NullPointerException when it is
             * unboxed.
             */
            public void setAli_pay_status(boolean ali_pay_status) {
                this.ali_pay_status = ali_pay_status;
            }
        }
    }
}
